/*
 * Serves five POST endpoints under /api/v2/customerAccount that delegate to
 * CustomerAccountService. Each maps an OK status to 200 and any other status to 400. The caller's
 * identity comes from the Principal or Authentication that Spring injects, passed whole or, for
 * the root route, as just the name. The listing route also serializes its request to JSON so it
 * can log the payload before and after the service call.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.uc.model.CustomerAccountServiceCode;
import com.welrozo.service.uc.model.UserStatusModel;
import com.welrozo.service.uc.model.search.CustomerAccountSearchRequest;
import com.welrozo.service.uc.service.CustomerAccountService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.security.Principal;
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

@RequestMapping("/api/v2/customerAccount")
@RestController
public class CustomerAccountController {

	private static final Logger logger = LogManager.getLogger(CustomerAccountController.class);
	/**
	 * Inserted into the listing log messages so those lines name this controller.
	 */
	private static final String CONTROLLER_NAME = "Customer Account";


	@Autowired
	CustomerAccountService customerAccountService;

	/**
	 * Any IOException from the service is declared rather than caught, so it leaves this handler
	 * instead of becoming a 400.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateCustomerAccount(@RequestBody CustomerAccountServiceCode data,		Principal authentication) throws IOException {

		RequestResponse returnValue = customerAccountService.updateNew(data,authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllCustomerAccount(Authentication authentication,
			@RequestBody CustomerAccountSearchRequest data) {

		// A fresh ObjectMapper per call, used only to render the search request as text for the
		// log.
		ObjectMapper objectMapper = new ObjectMapper();

		try {
			String dataReceived = objectMapper.writeValueAsString(data);
			// In these patterns {1} is the JSON payload and {0} the controller name, so the
			// message starts with the payload and ends with "Customer Account".
			String message = MessageFormat.format("{1} received for listing : {0}", CONTROLLER_NAME, dataReceived);
			logger.info(message);

			// Only JsonProcessingException is caught below, so any other exception from getList
			// propagates out of the handler.
			RequestResponse returnValue = customerAccountService.getList(data, authentication);
			if (returnValue.getStatus().equals(Constants.Error.OK)) {

				message = MessageFormat.format("{1} data processed successfully for listing : {0}", CONTROLLER_NAME,
						dataReceived);
				logger.info(message);

				return ResponseEntity.ok(returnValue);
			} else {

				message = MessageFormat.format("{1} unable to process data for listing: {0}", CONTROLLER_NAME ,dataReceived);
				logger.info(message);

				return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
			}
		} catch (JsonProcessingException e) {
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Invalid json data");
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	@PostMapping("/")
	public ResponseEntity<RequestResponse> getByLoggedInUSer(Authentication authentication) {
		// Only the authenticated name is passed, so the account is looked up by username.
		RequestResponse returnValue = customerAccountService.getByLoggedInUser(authentication.getName());

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	@PostMapping("/status")
	public ResponseEntity<RequestResponse> getUserStatus(Authentication authentication) {
		// The full Authentication goes to the service, unlike the root route, which passes only
		// the name.
		RequestResponse returnValue = customerAccountService.userExist(authentication);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	@PostMapping("/update/userStatus")
	public ResponseEntity<RequestResponse> updateUserStatus(@RequestBody UserStatusModel data) {

		// Only the request body is passed, with no caller identity, so the status change is not
		// tied to the logged-in user here.
		RequestResponse returnValue = customerAccountService.updateUserStatus(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
