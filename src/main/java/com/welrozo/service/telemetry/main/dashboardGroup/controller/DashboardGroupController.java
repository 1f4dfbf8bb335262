/*
 * Exposes dashboard group create, update, delete, filtered list and full list as POST endpoints
 * under /api/v2/dashboardGroup, each passing its JSON body straight to DashboardGroupService.
 * Every handler follows the same rule: when the returned RequestResponse status equals
 * Constants.Error.OK the body is sent with 200, otherwise the same body goes back with 400, so the
 * service decides success and the controller only maps it to an HTTP code.
 */
package com.welrozo.service.telemetry.main.dashboardGroup.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.dashboardGroup.model.DashboardGroupModel;
import com.welrozo.service.telemetry.main.dashboardGroup.service.DashboardGroupService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/dashboardGroup")
@RestController
public class DashboardGroupController {

	@Autowired
	DashboardGroupService dashboardGroupService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody DashboardGroupModel data) {
		RequestResponse returnValue = dashboardGroupService.createData(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			// Every non-OK status lands here, including RECORDS_NOT_FOUND from update or delete,
			// so a missing record is reported as 400 rather than 404.
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody DashboardGroupModel data) {
		RequestResponse returnValue = dashboardGroupService.updateById(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The body holds the list of string ids to remove; the service deletes them one at a time and
	 * stops at the first id it cannot find.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = dashboardGroupService.deleteById(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = dashboardGroupService.getAllByFilter(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Takes no body and returns every group without paging.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue =  dashboardGroupService.getAll();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
}
