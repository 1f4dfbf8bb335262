/*
 * Exposes two POST endpoints under /api/v2/operatorTiers. They pass the authenticated Principal,
 * plus an InputIdModel body for /add, to OperatorTiersService. A RequestResponse with status
 * Constants.Error.OK becomes 200, and any other status becomes 400 with the same body.
 */
package com.welrozo.service.coralApps.main.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.coralApps.main.service.OperatorTiersService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/operatorTiers")
public class OperatorTiersController {


	@Autowired
	OperatorTiersService operatorTiersService;

	/**
	 * Takes no body; the Principal that Spring injects is the only argument to
	 * getAllQueueByUsername.
	 */
	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAllQueueByUsername(Principal principal) {
		RequestResponse returnValue = operatorTiersService.getAllQueueByUsername(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The single /add route calls addAndDeleteQueueInTiers with the body and Principal. This
	 * handler makes no choice between adding and removing.
	 */
	@PostMapping("/add")
	public ResponseEntity<RequestResponse> addAndDeleteQueueInTiers(@RequestBody InputIdModel id,Principal principal) {
		RequestResponse returnValue = operatorTiersService.addAndDeleteQueueInTiers(id,principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		
	}

}
