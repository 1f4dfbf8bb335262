/*
 * Exposes topology records over HTTP: each POST endpoint takes a JSON body, hands it to the
 * injected service, and maps the returned RequestResponse to an HTTP status. A status equal to
 * Constants.Error.OK yields 200 with the body. Any other status yields 400 with the same body, so
 * clients get the service's message either way.
 */
package com.welrozo.service.telemetry.main.userWidget.topology.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.topology.model.TopologyModel;
import com.welrozo.service.telemetry.main.userWidget.topology.service.TopologyService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/topology")
@RestController
public class TopologyController {

	@Autowired
	TopologyService topologyService;

	/**
	 * Passes the whole Principal to the service, unlike the list endpoint, which passes only the
	 * caller's name.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody TopologyModel data, Principal principal) {
		RequestResponse returnValue = topologyService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		// Every non-OK outcome is reported as 400 whatever its cause; the detail travels only in
		// the body.
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Unlike create, no Principal is read here, so the model goes to the service without the
	 * caller's identity.
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody TopologyModel data) {
		RequestResponse returnValue = topologyService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * The body is read as an InputIdModel, not a TopologyModel, and is passed as-is to
	 * deleteTopologyById.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = topologyService.deleteTopologyById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllTopologyByFilter(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		// The caller's name is passed as a separate argument alongside the search request.
		RequestResponse returnValue = topologyService.getAllTopologyByFilter(searchRequest, principal.getName());
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
