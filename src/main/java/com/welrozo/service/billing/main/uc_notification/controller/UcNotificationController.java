/*
 * Exposes a POST endpoint that returns the authenticated caller's notification counts, answering
 * 200 when the service status equals OK and 400 otherwise.
 */
package com.welrozo.service.billing.main.uc_notification.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.uc_notification.service.UcNotificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/ucNotification")
@RestController
public class UcNotificationController {

	@Autowired
	private UcNotificationService service;

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getNotification(Authentication authentication) {

		RequestResponse returnValue = service.getCountNotification(authentication);

		// The body is the same RequestResponse in both branches; only the HTTP status differs.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
