/*
 * Serves one POST route, /api/v2/faxTransferDetails/create, that passes the request body and the
 * caller's Authentication to FaxTransferDetailsService.createFaxTransferDetailNew. The body is
 * serialized to JSON first so the payload can be logged on receipt and again on success or
 * failure. An OK status gives 200 and any other status gives 400. If serialization fails, the
 * service is never called and a 400 with UNKNOWN_ERROR is returned.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.fax.model.FaxTransferDetailsModel;
import com.welrozo.service.uc.service.FaxTransferDetailsService;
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

@RequestMapping("/api/v2/faxTransferDetails")
@RestController
public class FaxTransferDetailsController {


	private static final Logger logger = LogManager.getLogger(FaxTransferDetailsController.class);
	/**
	 * Inserted into every log message so those lines name this controller.
	 */
	private static final String CONTROLLER_NAME = "Fax TransferDetails";


	@Autowired
	FaxTransferDetailsService faxTransferDetailsService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createFaxTransferDetailsController(Authentication authentication,@RequestBody FaxTransferDetailsModel data) {
		ObjectMapper objectMapper=new ObjectMapper();

		try {
			String dataReceived=objectMapper.writeValueAsString(data);
			// {1} takes the JSON payload and {0} the controller name, so the payload comes first
			// in the logged text.
			String message=MessageFormat.format("{1} create : {0}",CONTROLLER_NAME,dataReceived);
			logger.info(message);

			// Sits inside the try, but only serialization errors are caught, so an exception
			// thrown by the service escapes the handler.
			RequestResponse returnValue = faxTransferDetailsService.createFaxTransferDetailNew(data,authentication);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {

				message=MessageFormat.format("{1} data processed successfully for creation : {0}",CONTROLLER_NAME,dataReceived);
				logger.info(message);

				return ResponseEntity.ok(returnValue);
			} else {

				message=MessageFormat.format("{1} unable to process data for creation: {0}",CONTROLLER_NAME,dataReceived);
				logger.info(message);

				return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
			}

		} catch (JsonProcessingException e) {
			RequestResponse returnValue=new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

}
