/*
 * Serves three POST endpoints under /api/v2/messageDetail. Listing goes to the injected
 * MessageDetailService with the SearchRequest and Authentication, while update and delete go to
 * UCService with only an InputIdModel. Each returns the service's RequestResponse as 200 when its
 * status equals Constants.Error.OK and as 400 otherwise.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.uc.service.MessageDetailService;
import com.welrozo.service.uc.service.UCService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/messageDetail")
@RestController
public class MessageDetailController {

	@Autowired
	UCService ucService;

	@Autowired
	MessageDetailService service;

	/**
	 * The controller adds no filtering or paging of its own; any of that comes from what
	 * MessageDetailService.getList does with the SearchRequest and caller.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllVoicemail(@RequestBody SearchRequest searchRequest,
			Authentication authentication) {
		RequestResponse returnValue = service.getList(searchRequest, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Update and delete call the same UCService methods as the fax controller's /update and
	 * /delete, so both paths behave the same for a given id model.
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateNotification(@RequestBody InputIdModel data) {
		RequestResponse returnValue = ucService.bulkUpdateNotification(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteData(@RequestBody InputIdModel id) {
		RequestResponse returnValue = ucService.deleteNotification(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
