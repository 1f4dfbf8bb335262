/*
 * Exposes the system configuration over REST under /api/v2/systemConfig and hands each request to
 * SystemConfigService. Each handler turns the returned RequestResponse into an HTTP reply: a
 * status equal to Constants.Error.OK gives 200, and any other status gives 400 with the same body.
 * The status field decides the HTTP code, not an exception. The update handler also writes the
 * incoming body back to JSON, but only to put it in the log lines around the service call.
 */
package com.welrozo.service.pbx.systemConfig.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.systemConfig.model.SystemConfigModel;
import com.welrozo.service.pbx.systemConfig.service.SystemConfigService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/systemConfig")
@RestController
public class SystemConfigController {

	private static final Logger logger = LogManager.getLogger(SystemConfigController.class);
	private static final String CONTROLLER_NAME = "SystemConfig";

	@Autowired
	SystemConfigService systemConfigService;

	@GetMapping(path = "/list")
	public ResponseEntity<RequestResponse> getData() {
		RequestResponse returnValue = systemConfigService.getData();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			String message = MessageFormat.format("{1} data processed successfully for listing", CONTROLLER_NAME);
			logger.info(message);
			return ResponseEntity.ok(returnValue);
		}

		String message = MessageFormat.format("{1} unable to process data for listing", CONTROLLER_NAME);
		logger.info(message);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(path = "/update")
	public ResponseEntity<RequestResponse> updateSystemConfig(
			@RequestBody SystemConfigModel data,
			Authentication authentication) throws IOException {
		// A new mapper is built for each request and only writes the already-bound body back to
		// JSON for logging, since Spring parses the request body before this method runs.
		ObjectMapper objectMapper = new ObjectMapper();

		try {
			final String dataReceived = objectMapper.writeValueAsString(data);
			String message = MessageFormat.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);
			RequestResponse returnValue = systemConfigService.update(data, authentication);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME,
						dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			}
			message = MessageFormat.format("{1} unable to process data for update: {0}", CONTROLLER_NAME, dataReceived);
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
	 * This handler is read-only even though it is mapped to POST: the service only looks up the
	 * first row's updateId. A failure there comes back as a non-OK status, which gives 400.
	 */
	@PostMapping(path = "/getUpdatedId")
	public ResponseEntity<RequestResponse> getUpdatedId() {
		RequestResponse returnValue = systemConfigService.getUpdatedId();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
