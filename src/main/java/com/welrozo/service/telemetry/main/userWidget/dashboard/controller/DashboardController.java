/*
 * Exposes dashboard create, update, delete and filtered listing as POST endpoints. Each endpoint
 * hands the request body to DashboardService and turns its RequestResponse into an HTTP reply: 200
 * when the status equals Constants.Error.OK, otherwise 400 with the same body. The caller's
 * Principal is passed on for create, as the creator name, and for list, as the user name for
 * filters. Update and delete rely on the service reading the authenticated name itself.
 */
package com.welrozo.service.telemetry.main.userWidget.dashboard.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.dashboard.model.DashboardModel;
import com.welrozo.service.telemetry.main.userWidget.dashboard.service.DashboardService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/dashboard")
public class DashboardController {
	
	/**
	 * Field-injected service that does all persistence and ownership checks; the controller only
	 * maps its status to an HTTP code.
	 */
	@Autowired
	DashboardService dashboardService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody DashboardModel data,Principal principal) {

		// The principal's name becomes the new record's creator, which later update and delete
		// calls are matched against.
		RequestResponse returnValue = dashboardService.createData(data,principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody DashboardModel data) {

		RequestResponse returnValue = dashboardService.updateById(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		// The body may hold several ids, and the reply is 400 as soon as one of them is missing or
		// owned by another user.
		RequestResponse returnValue = dashboardService.deleteDashboardById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllDashboardByFilter(@RequestBody SearchRequest searchRequest,Principal principal) {

		RequestResponse returnValue = dashboardService.getAllDashboardByFilter(searchRequest,principal.getName());

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	
	
	
	
	
	

}
