/*
 * Exposes four POST endpoints under /api/v2/wAns that list, register, update and delete records by
 * passing the request body to WAnsService. Each handler follows the same path. It serialises the
 * bound body back to JSON for logging and calls the matching service method. A status equal to
 * Constants.Error.OK becomes HTTP 200, and any other status becomes HTTP 400, with the service's
 * RequestResponse as the body either way. A JsonProcessingException inside a handler's try block
 * gives a 400 with status UNKNOWN_ERROR and the message "Invalid json data".
 */
package com.welrozo.service.configuration.nodeConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.configuration.nodeConfiguration.model.WAnsModel;
import com.welrozo.service.configuration.nodeConfiguration.service.WAnsService;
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

@RequestMapping("/api/v2/wAns")
@RestController
public class WAnsController {
    /**
     * Shared by all four handlers, which log at info level on both the success and the failure
     * path.
     */
    private final static Logger logger = LogManager.getLogger(WAnsController.class);
    /**
     * Fills placeholder {0} in the log patterns. Because each pattern puts {1} first, a line reads
     * as the request JSON, then the action, then this name, e.g. "<json> received for listing :
     * wAns".
     */
    private static final String CONTROLLER_NAME = "wAns";

    /**
     * Injected by Spring into the field. The handlers call it without a null check, so an instance
     * built outside the Spring context has no service to call.
     */
    @Autowired
    WAnsService wAnsService;

    /**
     * Sends the search criteria to WAnsService.getList. The service's RequestResponse is returned
     * unchanged as the body on both 200 and 400.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllWAns(@RequestBody SearchRequest data)
    {
        // A new mapper is made per request and used only to turn the already bound request object
        // into a log string.
        ObjectMapper objectMapper = new ObjectMapper();

        try{
            // This serialisation can throw JsonProcessingException, which the catch below handles.
            // The body has already been parsed by Spring by this point, so this step only prepares
            // the log text.
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for listing : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);

            // The service result alone decides the HTTP code; the controller never changes its
            // status or message.
            RequestResponse returnValue = wAnsService.getList(data);

            // Exact match on OK, so every other status value, whatever its meaning, falls through
            // to the 400 branch.
            if(returnValue.getStatus().equals(Constants.Error.OK))
            {
                message = MessageFormat.format("{1} data processed successfully for listing : {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }
            // Failures are logged at info, the same level as successes, so filtering by log level
            // will not separate them.
            message = MessageFormat.format("{1} unable to process data for listing: {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }catch (JsonProcessingException e) {
            // When serialisation fails, the service is never called, so a fallback response is
            // built here instead.
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Creates a record from a WAnsModel body via WAnsService.register, with the same 200/400
     * mapping as listing.
     */
    @PostMapping("/register")
    public ResponseEntity<RequestResponse> registerWAns(@RequestBody WAnsModel data)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        try{
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for registering : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);

            RequestResponse returnValue = wAnsService.register(data);

            if(returnValue.getStatus().equals(Constants.Error.OK))
            {
                message = MessageFormat.format("{1} data processed successfully for registering : {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }
            message = MessageFormat.format("{1} unable to process data for registering: {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Same flow as register but calls WAnsService.update. The model type is shared, so the service
     * decides from the model's content which record changes.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateWAns(@RequestBody WAnsModel data) {
        ObjectMapper objectMapper = new ObjectMapper();

        try{
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);

            RequestResponse returnValue = wAnsService.update(data);

            if(returnValue.getStatus().equals(Constants.Error.OK))
            {
                message = MessageFormat.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }
            message = MessageFormat.format("{1} unable to process data for update: {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Deletes using the identifier carried in InputIdModel through WAnsService.delete, with the
     * usual 200/400 mapping.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteWAns(@RequestBody InputIdModel data) {
        ObjectMapper objectMapper = new ObjectMapper();

        try{
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for delete : {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);

            RequestResponse returnValue = wAnsService.delete(data);

            if(returnValue.getStatus().equals(Constants.Error.OK))
            {
                message = MessageFormat.format("{1} data processed successfully for delete : {0}", CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }
            message = MessageFormat.format("{1} unable to process data for delete: {0}", CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }catch (JsonProcessingException e) {
                // This is the same fallback as in the other handlers, so the body alone does not
                // show which action failed.
                RequestResponse returnValue = new RequestResponse();
                returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
                returnValue.setMessage("Invalid json data");
                return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
