/*
 * Exposes calendar widget create, update, delete and filtered list operations as POST endpoints
 * under one base path, each handing its request body straight to CalendarService. Every handler
 * follows the same shape: call the service, return 200 with the RequestResponse when its status
 * equals Constants.Error.OK, otherwise return the same body with 400. The create and list handlers
 * pass the caller's Principal through, while update and delete rely on the service reading the
 * current user from the security context.
 */
package com.welrozo.service.telemetry.main.userWidget.calendar.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.calendar.model.CalendarModel;
import com.welrozo.service.telemetry.main.userWidget.calendar.service.CalendarService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/calendar")
@RestController
public class CalendarController {

	@Autowired
	CalendarService calendarService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody CalendarModel data, Principal principal) {

		// Spring MVC supplies the Principal from the authenticated request, and the service
		// records its name as the widget's creator.
		RequestResponse returnValue = calendarService.createData(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody CalendarModel data) {

		// No Principal is passed here: the service checks ownership against the security context,
		// and a widget the caller does not own is reported the same way as a missing one.
		RequestResponse returnValue = calendarService.updateById(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		RequestResponse returnValue = calendarService.deleteCalendarById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse>  getAllCalendarByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
		
		RequestResponse returnValue = calendarService.getAllCalendarByFilter(searchRequest, principal);
		
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		
	}
}
