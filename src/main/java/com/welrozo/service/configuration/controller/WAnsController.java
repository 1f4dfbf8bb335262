/*
 * Exposes four POST endpoints that list, register, update and delete wAns records by passing the
 * bound request body to WAnsService. Each handler follows the same steps: serialize the body back
 * to JSON for logging, call the service, then answer 200 when the returned status equals
 * Constants.Error.OK and 400 otherwise. If serializing for the log fails, the service is never
 * reached and a freshly built UNKNOWN_ERROR response goes back with 400.
 */
package com.welrozo.service.configuration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.configuration.model.WAnsModel;
import com.welrozo.service.configuration.service.WAnsService;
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

  private static final Logger logger = LogManager.getLogger(WAnsController.class);
  /**
   * Used only as the {0} argument of the log messages.
   */
  private static final String CONTROLLER_NAME = "wAns";

  /**
   * Field-injected by Spring; every handler hands its work to this service and keeps nothing
   * between requests.
   */
  @Autowired WAnsService wAnsService;

  @PostMapping("/list")
  public ResponseEntity<RequestResponse> getAllWAns(@RequestBody SearchRequest data) {
    // Created per request and used only to turn the already bound body into a log string; the
    // service receives the object itself, not this JSON.
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      // A JsonProcessingException can only come from this call, because Spring rejects a body that
      // fails to parse before the method runs.
      String dataReceived = objectMapper.writeValueAsString(data);
      // MessageFormat fills {1} with the JSON and {0} with CONTROLLER_NAME, so the logged line
      // starts with the body's JSON and ends with "wAns".
      String message = MessageFormat.format("{1} received for listing : {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      RequestResponse returnValue = wAnsService.getList(data);
      // Success depends only on the status field; any other status is passed back unchanged,
      // message and all, as the body of a 400.
      if (returnValue.getStatus().equals(Constants.Error.OK)) {
        message = MessageFormat.format("{1} data processed successfully for listing : {0}", CONTROLLER_NAME, dataReceived);
        logger.info(message);
        return ResponseEntity.ok(returnValue);
      }
      message = MessageFormat.format("{1} unable to process data for listing: {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    } catch (JsonProcessingException e) {
      // Builds a new response because the service has not been called at this point, so there is
      // nothing to return from it.
      RequestResponse returnValue = new RequestResponse();
      returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
      returnValue.setMessage("Invalid json data");
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }
  }

  /**
   * Same flow as the listing handler, with the body bound to WAnsModel and passed to register.
   */
  @PostMapping(value = "/register")
  public ResponseEntity<RequestResponse> registerWAns(@RequestBody WAnsModel data) {
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      String dataReceived = objectMapper.writeValueAsString(data);
      String message = MessageFormat.format("{1} received for registering : {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      RequestResponse returnValue = wAnsService.register(data);
      if (returnValue.getStatus().equals(Constants.Error.OK)) {
        message = MessageFormat.format("{1} data processed successfully for registering : {0}", CONTROLLER_NAME, dataReceived);
        logger.info(message);
        return ResponseEntity.ok(returnValue);
      }
      message = MessageFormat.format("{1} unable to process data for registering: {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    } catch (JsonProcessingException e) {
      RequestResponse returnValue = new RequestResponse();
      returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
      returnValue.setMessage("Invalid json data");
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }
  }

  /**
   * Same flow again, delegating to update; a non-OK status from update also becomes a 400.
   */
  @PostMapping(value = "/update")
  public ResponseEntity<RequestResponse> updateWAns(
    @RequestBody WAnsModel data
    ) {
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      String dataReceived = objectMapper.writeValueAsString(data);
      String message = MessageFormat.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      RequestResponse returnValue = wAnsService.update(data);
      if (returnValue.getStatus().equals(Constants.Error.OK)) {
        message = MessageFormat.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME, dataReceived);
        logger.info(message);
        return ResponseEntity.ok(returnValue);
      }
      message = MessageFormat.format("{1} unable to process data for update: {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    } catch (JsonProcessingException e) {
      RequestResponse returnValue = new RequestResponse();
      returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
      returnValue.setMessage("Invalid json data");
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }
  }

  /**
   * Takes only an InputIdModel rather than a full WAnsModel, so the service gets just what that id
   * model carries.
   */
  @PostMapping(value = "/delete")
  public ResponseEntity<RequestResponse> deleteWAns(@RequestBody InputIdModel data) {
    ObjectMapper objectMapper = new ObjectMapper();
    try {
      String dataReceived = objectMapper.writeValueAsString(data);
      String message = MessageFormat.format("{1} received for delete : {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      RequestResponse returnValue = wAnsService.delete(data);
      if (returnValue.getStatus().equals(Constants.Error.OK)) {
        message = MessageFormat.format("{1} data processed successfully for delete : {0}", CONTROLLER_NAME, dataReceived);
        logger.info(message);
        return ResponseEntity.ok(returnValue);
      }
      message = MessageFormat.format("{1} unable to process data for delete: {0}", CONTROLLER_NAME, dataReceived);
      logger.info(message);
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    } catch (JsonProcessingException e) {
      RequestResponse returnValue = new RequestResponse();
      returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
      returnValue.setMessage("Invalid json data");
      return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }
  }
}
