/*
 * Exposes the password policy and forced-logout operations as POST endpoints under
 * /api/v2/passwordConfig. Each handler passes its input to PasswordConfigService and gets back a
 * RequestResponse. It returns that same body with HTTP 200 when its status equals
 * Constants.Error.OK, and with HTTP 400 for any other status. The handlers hold no state of their
 * own beyond the injected service.
 */
package com.welrozo.service.user.passwordConfig.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.agentStatus.model.AgentStatusModel;
import com.welrozo.service.user.passwordConfig.model.PasswordConfigModel;
import com.welrozo.service.user.passwordConfig.service.PasswordConfigService;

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

@RequestMapping("/api/v2/passwordConfig")
@RestController
public class PasswordConfigController {

	private static final Logger logger = LogManager.getLogger(PasswordConfigController.class);

	@Autowired
	PasswordConfigService passwordConfigService;	

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create( @RequestBody PasswordConfigModel data, Principal principal) {
		RequestResponse returnValue = passwordConfigService.createData(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue = passwordConfigService.getAll();

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	 @PostMapping("/update/logout")
		public ResponseEntity<RequestResponse> create(@RequestBody AgentStatusModel data) {
			RequestResponse returnValue = passwordConfigService.updateLogout(data);

			if (returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
			}
	 }
}
