/*
 * Exposes four POST endpoints under /api/v2/barChart for creating, updating, deleting and listing
 * bar-chart widgets. Each endpoint hands its request body to BarChartService; create and list also
 * pass the authenticated Principal. Each one then maps the returned RequestResponse to an HTTP
 * reply: a status equal to Constants.Error.OK gives 200, and any other status gives 400 with the
 * same body.
 */
package com.welrozo.service.telemetry.main.userWidget.barChart.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.barChart.model.BarChartModel;
import com.welrozo.service.telemetry.main.userWidget.barChart.service.BarChartService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/barChart")
@RestController
public class BarChartController {

	@Autowired
	BarChartService barChartService;
	
	/**
	 * The service takes the creator name from the Principal, so this call needs an authenticated
	 * request.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody BarChartModel data, Principal principal) {
		
		RequestResponse returnValue = this.barChartService.createData(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * No Principal is passed here because the service reads the caller's name from
	 * SecurityContextHolder and only updates widgets that caller created.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody BarChartModel data) {
		
		RequestResponse returnValue = this.barChartService.updateById(data);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * The body carries a list of integer ids, deleted in order. The reply is 400 as soon as one id
	 * is missing or not owned by the caller.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		
		RequestResponse returnValue = this.barChartService.deleteBarChartById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * The reply is 200 only when the service's status equals OK.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllBarChartByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {

		RequestResponse returnValue = this.barChartService.getAllBarChartByFilter(searchRequest, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
