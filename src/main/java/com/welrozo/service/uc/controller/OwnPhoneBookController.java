/*
 * Exposes REST endpoints under /api/v2/ownPhoneBook to create, update (singly or in bulk), mark as
 * favorite, list and delete phone book entries tied to the caller's Authentication. Each handler
 * hands the bound request body to OwnPhoneBookService, along with the Authentication and sometimes
 * the raw servlet request, and turns the RequestResponse it returns into an HTTP reply. Create,
 * update, bulk update and list first re-serialize the body to JSON for log lines written before
 * and after the service call. A status equal to Constants.Error.OK yields 200 and any other status
 * yields 400 with the same body, except in updateFavorite, which answers 200 for every status.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.model.OwnPhoneBookFavorite;
import com.welrozo.service.uc.model.OwnPhoneBookModel;
import com.welrozo.service.uc.model.OwnPhoneBookModelBulk;
import com.welrozo.service.uc.service.OwnPhoneBookService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;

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

@RequestMapping("/api/v2/ownPhoneBook")
@RestController
public class OwnPhoneBookController {
    /**
     * Shared by all handlers, and every line this class writes is at info level, failure messages
     * included.
     */
    private static final Logger logger = LogManager.getLogger(OwnPhoneBookController.class);
    /**
     * Passed as argument {0} to each MessageFormat pattern, and {0} sits at the end of every
     * pattern here, so the name trails the logged JSON.
     */
    private static final String CONTROLLER_NAME = "OwnPhoneBook";
    
    /**
     * Field injection into a package-private field; the handlers assume Spring has filled it
     * before any request arrives.
     */
    @Autowired
    OwnPhoneBookService ownPhoneBookService;
    
    /**
     * Create flow: log the received body, call create, log the outcome, then map the status. The
     * same four steps repeat in update, multiUpdate and list, where only the wording and the
     * service method change.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createOwnPhoneBook(
            @RequestBody OwnPhoneBookModel data, Authentication authentication) {
        // A new default ObjectMapper on each call, used only to turn the already-bound body back
        // into a JSON string for logging. Settings of any Spring-managed mapper do not apply to
        // it.
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            // Arguments are positional: {0} gets CONTROLLER_NAME and {1} gets the JSON. A body
            // serialized as the text J therefore logs as "J received for registering :
            // OwnPhoneBook".
            String message = MessageFormat.format("{1} received for registering : {0}",
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            // The service alone decides success through the status it sets; the controller does no
            // validation of its own and passes the Authentication through unchanged.
            RequestResponse returnValue = ownPhoneBookService.create(data, authentication);
            // The status is compared by equals against Constants.Error.OK, so the service must
            // return a response with a status set. Every other code takes the 400 path below.
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for registering : {0}",
                       CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }
            
            message = MessageFormat.format("{1} unable to process data for registering: {0}",
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            // The service's own RequestResponse becomes the 400 body, so its status and message
            // reach the client as the service set them.
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

        } catch (JsonProcessingException e) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Invalid json data");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    
    /**
     * Same flow as create, but the raw HttpServletRequest also goes to the service. An IOException
     * that is not a JsonProcessingException is not caught here and leaves through the declared
     * throws clause.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateOwnPhoneBook(
            @RequestBody OwnPhoneBookModel data, Authentication authentication,
            HttpServletRequest request) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for update : {0}", 
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            RequestResponse returnValue = ownPhoneBookService.update(request, data,
                    authentication);
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for update : {0}",
                        CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }

            message = MessageFormat.format("{1} unable to process data for update: {0}",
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

    /**
     * Bulk counterpart of update. The whole OwnPhoneBookModelBulk is logged as one JSON string and
     * handed to updateBulkOwnPhoneBook in a single call, so the batch gets one status and one HTTP
     * code.
     */
    @PostMapping("/multiUpdate")
    public ResponseEntity<RequestResponse> UpdateOwnPhoneBook(
            @RequestBody OwnPhoneBookModelBulk data, Authentication authentication,
            HttpServletRequest request) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for bulk update : {0}",
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            RequestResponse returnValue = ownPhoneBookService.
                    updateBulkOwnPhoneBook(request, data, authentication);               
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for bulk update : {0}",
                        CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }

            message = MessageFormat.format("{1} unable to process data for bulk update: {0}",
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

    /**
     * No logging and no status check: the service result is always wrapped in a 200, so clients
     * must read the status field to tell a failed favorite change from a successful one.
     */
    @PostMapping("/updateFavorite")
    public ResponseEntity<RequestResponse> updateFavorite(
            @RequestBody OwnPhoneBookFavorite data, Authentication authentication) {
        RequestResponse returnValue = ownPhoneBookService.updateFavorite(data, authentication);
        return ResponseEntity.ok(returnValue);
    }
    
    /**
     * Listing is a POST whose SearchRequest body goes, with the Authentication, to getList;
     * logging and status mapping match create.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllOwnPhoneBook(
             @RequestBody SearchRequest data, Authentication authentication) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            String dataReceived = objectMapper.writeValueAsString(data);
            String message = MessageFormat.format("{1} received for listing : {0}",
                    CONTROLLER_NAME, dataReceived);
            logger.info(message);
            RequestResponse returnValue = ownPhoneBookService.getList(data, authentication);
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                message = MessageFormat.format("{1} data processed successfully for listing : {0}",
                        CONTROLLER_NAME, dataReceived);
                logger.info(message);
                return ResponseEntity.ok(returnValue);
            }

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
    
    /**
     * Deletion skips logging and re-serialization, so it has no JSON error branch; status mapping
     * matches the other handlers.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id, Authentication authentication) {
        RequestResponse returnValue = ownPhoneBookService.delete(id, authentication);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
