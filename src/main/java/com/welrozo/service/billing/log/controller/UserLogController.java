/*
 * Serves three POST endpoints under /api/v2/userLog that take a SearchRequest, log it as JSON,
 * pass it to one of UserLogService's list methods and turn the result into an HTTP response. Every
 * handler runs the same steps: serialize the body for logging, call the service, then answer 200
 * when the returned status equals Constants.Error.OK and 400 otherwise. The handlers share only
 * the static logger, the label constant and the injected service, and each request builds its own
 * ObjectMapper.
 */
package com.welrozo.service.billing.log.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.billing.log.service.UserLogService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/api/v2/userLog")
public class UserLogController {
    private final static Logger logger = LogManager.getLogger(UserLogController.class);

    /**
     * Label filled into slot {0} of the log messages; the internal and external handlers append a
     * suffix to it after the service call.
     */
    private final static String CONTROLLER_NAME = "User Log";

    /**
     * Field-injected by Spring; each handler hands its request to this service.
     */
    @Autowired
    UserLogService userLogService;

    /**
     * Plain listing endpoint, backed by UserLogService.getList.
     */
    @PostMapping(path = "/list")
    public ResponseEntity<RequestResponse> getAllUserLog(@RequestBody SearchRequest data)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            // The JSON text is used only in log messages, and this call is the only one in the try
            // block that throws JsonProcessingException.
            String dataReceived = objectMapper.writeValueAsString(data);
            // MessageFormat puts argument 0 at {0} and argument 1 at {1}, so with dataReceived = J
            // the line reads "J received for listing : User Log".
            String message = MessageFormat.format("{1} received for listing : {0}",CONTROLLER_NAME,dataReceived);
            logger.info(message);
            RequestResponse returnValue = userLogService.getList(data);
            // Any status other than OK, including every error code the service sets, gives 400
            // with the service's response body passed back unchanged.
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for listing : {0}",CONTROLLER_NAME,dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            } else {
                message = MessageFormat.format("{1} unable to process data for listing: {0}",CONTROLLER_NAME,dataReceived);
                logger.info(message);
                return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
            }
        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * Same flow as the plain listing, but delegates to getListInternal.
     */
    @PostMapping(path = "/list/internal")
    public ResponseEntity<RequestResponse> getAllUserLogInternal(@RequestBody SearchRequest data)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            // The received message uses the bare label, while the two messages after the service
            // call use "User Log Internal".
            String message = MessageFormat.format("{1} received for listing : {0}",CONTROLLER_NAME,dataReceived);
            logger.info(message);
            RequestResponse returnValue = userLogService.getListInternal(data);
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                // Here {0} becomes "User Log Internal", so the line reads "J data processed
                // successfully for listing : User Log Internal".
                message = MessageFormat.format("{1} data processed successfully for listing : {0}",CONTROLLER_NAME+" Internal",dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            } else {
                message = MessageFormat.format("{1} unable to process data for listing: {0}",CONTROLLER_NAME+" Internal",dataReceived);
                logger.info(message);
                return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
            }
        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * Same flow again, delegating to getListExternal; its post-call messages carry the label "User
     * Log External".
     */
    @PostMapping(path = "/list/external")
    public ResponseEntity<RequestResponse> getAllUserLogExternal(@RequestBody SearchRequest data)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for listing : {0}",CONTROLLER_NAME,dataReceived);
            logger.info(message);
            RequestResponse returnValue = userLogService.getListExternal(data);
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for listing : {0}",CONTROLLER_NAME+" External",dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            } else {
                // For a non-OK status, the 400 body is the service's own RequestResponse, so its
                // status and message reach the client as the service set them.
                message = MessageFormat.format("{1} unable to process data for listing: {0}",CONTROLLER_NAME+" External",dataReceived);
                logger.info(message);
                return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
            }
        } catch (JsonProcessingException e) {
            // Same fallback as the other handlers: UNKNOWN_ERROR with the fixed text "Invalid json
            // data" and status 400.
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }
}
