/*
 * Exposes four POST endpoints under /api/v2/userZone that hand the request body or the caller's
 * principal to UserZoneService. Each handler turns the service's RequestResponse into an HTTP
 * reply: 200 when its status equals Constants.Error.OK, and 400 with the same body for any other
 * status. The service's status code decides the HTTP result, so no exception handling is done
 * here.
 */
package com.welrozo.service.telemetry.main.userZone.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.telemetry.main.userZone.model.UserZoneModel;
import com.welrozo.service.telemetry.main.userZone.service.UserZoneService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userZone")
@RestController
public class UserZoneController {

	private static final Logger logger = LogManager.getLogger(UserZoneController.class);

	@Autowired
	UserZoneService userZoneService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody UserZoneModel data) {
		RequestResponse returnValue = userZoneService.createData(data);
		// Any non-OK status, such as RECORDS_NOT_FOUND or BAD_CREDENTIAL, becomes a 400 carrying
		// the service's message.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody UserZoneModel data) {
		RequestResponse returnValue = userZoneService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The body can carry several ids, and the service deletes them in order, stopping at the first
	 * one it cannot find.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = userZoneService.deleteUserZoneById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The route takes no body, only the authenticated principal that Spring injects. The service
	 * uses that principal to limit which zones a dispatcher sees.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll(Principal principal) {
		RequestResponse returnValue = userZoneService.getAll(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
