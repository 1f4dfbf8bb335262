/*
 * Serves a POST endpoint that hands a search request and the caller's principal to the task delay
 * service, then maps the service's status to the HTTP status while returning its response body
 * unchanged.
 */
package com.welrozo.service.telemetry.main.task.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.task.service.TaskDelayViewService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/taskDelay")

public class TaskDelayViewController {

	@Autowired
	TaskDelayViewService taskDelayViewService;

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> get(@RequestBody SearchRequest searchRequest, Principal principal) {
		// The principal is passed through so the service can apply its own per-user filtering.
		RequestResponse returnValue = taskDelayViewService.getFilterTasks(searchRequest, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			// Any status other than OK becomes a 400, and the body still carries the service's
			// details.
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
