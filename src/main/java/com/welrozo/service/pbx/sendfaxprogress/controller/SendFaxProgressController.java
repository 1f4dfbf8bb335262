/*
 * Exposes one POST endpoint that takes a fax-progress record, logs it as JSON, passes it to the
 * service's getRecord and maps the returned status to an HTTP response. A status equal to
 * Constants.Error.OK gives 200, and any other status gives 400 with the service's response as the
 * body. If the record cannot be written as JSON for the log, the service is not called and a 400
 * carrying UNKNOWN_ERROR is returned.
 */
package com.welrozo.service.pbx.sendfaxprogress.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.sendfaxprogress.model.SendFaxProgressModel;
import com.welrozo.service.pbx.sendfaxprogress.service.SendFaxProgressService;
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

@RequestMapping("/api/v2/sendFaxProgress")
@RestController
public class SendFaxProgressController {
	private static final Logger logger = LogManager.getLogger(SendFaxProgressController.class);
	private static final String CONTROLLER_NAME = "Send-Fax-Details";

	@Autowired
	SendFaxProgressService sendFaxProgressService;

	@PostMapping("/")
	public ResponseEntity<RequestResponse> getSendFaxProgressByProfileId(@RequestBody SendFaxProgressModel data) {
		// findAndRegisterModules registers any Jackson modules found on the classpath, so the
		// LocalDateTime fields of the model can be written when such a module is present.
		ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();
		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			// Placeholders are swapped: {1} is the JSON and {0} the controller name, so each log
			// line starts with the record data.
			String message = MessageFormat
					.format("{1} received for update : {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);

			RequestResponse returnValue = sendFaxProgressService.getRecord(data);
			// The status is compared with equals on the returned value, so a null status would
			// throw here rather than fall into the 400 branch.
			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				message = MessageFormat
						.format("{1} data processed successfully for update : {0}", CONTROLLER_NAME, dataReceived);
				logger.info(message);
				return ResponseEntity.ok(returnValue);
			} else {
				message = MessageFormat
						.format("{1} unable to process data for update: {0}", CONTROLLER_NAME, dataReceived);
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



}
