/*
 * Exposes list, register, update and delete for routes under /api/v2/routes, forwarding each
 * request body to RoutesService and answering HTTP 200 when the returned status equals
 * Constants.Error.OK, and 400 otherwise. Each handler first writes the bound body back to JSON
 * with a fresh ObjectMapper only to log it, and if that fails it answers 400 with "Invalid json
 * data" without calling the service.
 */
package com.welrozo.service.configuration.nodeConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.configuration.nodeConfiguration.model.RoutesModel;
import com.welrozo.service.configuration.nodeConfiguration.service.RoutesService;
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

@RequestMapping("/api/v2/routes")
@RestController
public class RoutesController {

    private static final Logger logger = LogManager.getLogger(RoutesController.class);
	/**
	 * Passed as {0} to the log patterns; unlike the node cluster label it has no trailing colon,
	 * and since the patterns open with {1} it is printed after the request JSON.
	 */
	private static final String CONTROLLER_NAME = "Routes";
    /**
     * Does the actual route work; this controller only logs and maps the returned status to an
     * HTTP code.
     */
    @Autowired
    RoutesService  routeService;
		
	/**
	 * Lists routes via routeService.getList with the given search criteria; the first log line
	 * reads "<request JSON> received for listing : Routes".
	 */
	@PostMapping("/list")	
	public ResponseEntity<RequestResponse> getAllRoute(@RequestBody SearchRequest data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for listing : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = routeService.getList(data);			
			// Any non-OK status becomes 400, and the service's body is returned to the client as
			// is.
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for listing : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for listing: {0}", CONTROLLER_NAME, dataReceived);		
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}			
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}

	/**
	 * Registers a route through routeService.register; unlike the node cluster register, it
	 * declares no checked exception, so only unchecked ones from the service can escape.
	 */
	@PostMapping("/register")	
	public ResponseEntity<RequestResponse> registerRoute(@RequestBody RoutesModel data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for registering : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = routeService.register(data);
	   		if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for registering : {0}", CONTROLLER_NAME, dataReceived);
				
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for registering: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}

		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

		}		
	}
	
	/**
	 * Same flow as register with routeService.update; both accept RoutesModel, so the service call
	 * is the only difference here.
	 */
	@PostMapping("/update")	
	public ResponseEntity<RequestResponse> updateRoutes(@RequestBody RoutesModel data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = routeService.update(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for update: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}	
	
	/**
	 * Deletes the route identified in InputIdModel through routeService.delete, with the same
	 * logging and the same OK-to-200, otherwise-400 mapping.
	 */
	@PostMapping("/delete")	
	public ResponseEntity<RequestResponse> deleteRoutes(@RequestBody InputIdModel data) {
		ObjectMapper objectMapper = new ObjectMapper();
		
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for delete : {0}", CONTROLLER_NAME, dataReceived); 	
			logger.info(message);
			RequestResponse returnValue = routeService.delete(data);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for delete : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			else {
				message = MessageFormat.format("{1} unable to process data for delete: {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}		
	}
	
}
