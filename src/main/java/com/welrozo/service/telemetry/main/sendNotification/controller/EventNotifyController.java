/*
 * Exposes two POST endpoints that hand the authenticated Principal to an injected service and turn
 * its RequestResponse into HTTP. A status equal to Constants.Error.OK returns 200, and any other
 * status returns 400 with the same body.
 */
package com.welrozo.service.telemetry.main.sendNotification.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.telemetry.main.sendNotification.service.EventNotifyService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/eventNotify")
public class EventNotifyController {

	@Autowired
	EventNotifyService eventNotifyService;
	
	/**
	 * Serves api/v2/eventNotify/list with no request body, so the caller's identity alone drives
	 * the lookup.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> postMethodName(Principal principal) {
		RequestResponse returnValue =  eventNotifyService.getList(principal);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue) ;
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Takes the target ids as JSON in InputIdModel and passes them, with the caller, to
	 * updateReadStatusByIds.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateReadStatus(@RequestBody InputIdModel inputIdModel, Principal principal){
		RequestResponse returnValue = eventNotifyService.updateReadStatusByIds(inputIdModel, principal);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue) ;
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
}
