/*
 * Exposes two POST endpoints under /api/v2/sendFaxDetails. Each passes the request body to
 * SendFaxDetailsService and maps the returned RequestResponse to HTTP: a status equal to
 * Constants.Error.OK gives 200, and any other status gives 400 with the same body. The listing
 * endpoint also passes the caller's Authentication to the service and logs the request as JSON
 * before and after the call.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.service.SendFaxDetailsService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/sendFaxDetails")
@RestController
public class SendFaxDetailsController {

    private static final Logger logger = LogManager.getLogger(SendFaxDetailsController.class);
    /**
     * Filled in as argument {0} of the listing log messages.
     */
    private static final String CONTROLLER_NAME = "SendFax Details";

    @Autowired
    SendFaxDetailsService sendFaxDetailsService;

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllSendFaxDetails(Authentication authentication,
            @RequestBody SearchRequest data) {
        // A new mapper is built on each call and used only to turn the already-bound SearchRequest
        // back into JSON for the log lines.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            // Argument {1} is the JSON and {0} the controller name, so a logged line reads like
            // "{...} received for listing : SendFax Details".
            String message = MessageFormat.format("{1} received for listing : {0}",
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            // The service gets both the search criteria and the Authentication that Spring
            // supplies for the signed-in caller.
            RequestResponse returnValue = sendFaxDetailsService.getListFromSendFaxProgress(
                    data, authentication);

            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for listing : {0}",
                        CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }

            // Reached for any status other than OK; the service's body is still returned, but with
            // 400.
            message = MessageFormat.format("{1} unable to process data for listing: {0}",
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // Unlike listing, nothing is logged and no Authentication is used; the HTTP code rests
        // wholly on the service's status.
        RequestResponse returnValue = sendFaxDetailsService.deleteSendFaxDetailsById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
