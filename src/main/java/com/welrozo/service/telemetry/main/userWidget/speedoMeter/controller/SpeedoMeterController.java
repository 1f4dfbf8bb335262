/*
 * Exposes speedometer widget create, update, delete and search as POST endpoints under
 * /api/v2/speedoMeter, each handing its body to SpeedoMeterService and turning the returned
 * RequestResponse into an HTTP reply. The handlers share one rule: a status equal to
 * Constants.Error.OK gives 200 with the body, and any other status gives 400 with the same body,
 * so error details travel in the payload.
 */
package com.welrozo.service.telemetry.main.userWidget.speedoMeter.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.speedoMeter.model.SpeedoMeterModel;
import com.welrozo.service.telemetry.main.userWidget.speedoMeter.service.SpeedoMeterService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/speedoMeter")
@RestController
public class SpeedoMeterController {
	/**
	 * Injected by Spring; the controller keeps no state of its own, so each request goes straight
	 * through this one service.
	 */
	@Autowired
	SpeedoMeterService speedoMeterService;
	
	/*
	 * - Create SpeedoMeter
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody SpeedoMeterModel data, Principal principal) {
		// The Principal is passed along because the service records its name as the new widget's
		// owner.
		RequestResponse returnValue = speedoMeterService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}// Ends Creation Method
	
	/*
	 * - Update SpeedoMeter BY ID
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody SpeedoMeterModel data){
		// No principal is passed here; the service reads the current user from the security
		// context and only changes widgets that user created.
		RequestResponse returnValue = speedoMeterService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}// Ends Update Method
	
	/*
	 * - Delete SpeedoMeter BY ID
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id){
		// The body may carry several ids; the service removes them in order and stops at the first
		// one that is missing or owned by another user.
		RequestResponse returnValue = speedoMeterService.deleteSpeedoMeterById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}// Ends deleteById Method
	
	/*
	 * - GET SpeedoMeter BY Search API
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllSpeedoMeterByFilter(@RequestBody SearchRequest searchRequest,Principal principal) {
		// Only the user's name goes to the service, which uses it when building the search filter.
		RequestResponse returnValue = speedoMeterService.getAllSpeedoMeterByFilter(searchRequest, principal.getName());

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}// Ends getAllSpeedoMeterByFilter Method
	
}// Ends class
