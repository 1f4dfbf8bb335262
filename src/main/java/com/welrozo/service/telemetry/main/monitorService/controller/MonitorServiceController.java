/*
 * Exposes monitor-service records over HTTP under /api/v2/monitorService, with every operation
 * mapped to POST. Each handler passes its input straight to MonitorServiceService and turns the
 * returned RequestResponse into the reply. A status equal to Constants.Error.OK gives 200, and any
 * other status gives 400. In both cases the RequestResponse itself is the body.
 */
package com.welrozo.service.telemetry.main.monitorService.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.monitorService.model.MonitorServiceModel;
import com.welrozo.service.telemetry.main.monitorService.service.MonitorServiceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/monitorService")
@RestController
public class MonitorServiceController {

	@Autowired
	MonitorServiceService monitorServiceService;
	
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody MonitorServiceModel data) {
		// Creation failures are caught inside the service and come back as a non-OK status, so
		// they reach the client as 400 rather than as an exception.
		RequestResponse returnValue = monitorServiceService.createMonitorService(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody MonitorServiceModel data) {
		// Only the non-null fields of the body are applied. An id with no stored record ends as
		// RECORDS_NOT_FOUND and so as 400.
		RequestResponse returnValue = monitorServiceService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		// The body carries a list of ids, and one missing id makes the whole call answer 400, even
		// though ids listed before it may already have been deleted.
		RequestResponse returnValue = monitorServiceService.deleteMonitorServiceById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getMonitorServiceByFilter(@RequestBody SearchRequest searchRequest) {
		// Filters, paging and sorting all come from the SearchRequest body.
		RequestResponse returnValue = monitorServiceService.getMonitorServiceByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getMonitorService() {
		RequestResponse returnValue = monitorServiceService.getAll();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

    
    
}
