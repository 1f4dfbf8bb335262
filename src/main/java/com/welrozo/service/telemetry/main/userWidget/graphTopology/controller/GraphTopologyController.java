/*
 * Exposes graph topology widget operations as POST endpoints under /api/v2/graphTopology, and each
 * handler passes its work to GraphTopologyService. Each handler returns 200 with the
 * RequestResponse body when its status equals Constants.Error.OK. Any other status returns 400
 * with the same body, so a missing record and any other failure share one HTTP status code.
 */
package com.welrozo.service.telemetry.main.userWidget.graphTopology.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.graphTopology.model.GraphTopologyModel;
import com.welrozo.service.telemetry.main.userWidget.graphTopology.service.GraphTopologyService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/graphTopology")
@RestController
public class GraphTopologyController {

	@Autowired
	GraphTopologyService graphTopologyService;

	/**
	 * Passes the authenticated principal so the service can record its name as the creator of the
	 * new widget.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody GraphTopologyModel data, Principal principal) {
		RequestResponse returnValue = graphTopologyService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Takes no principal because the service checks ownership against the security context itself;
	 * a widget owned by another user yields the same 400 as an id that does not exist.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody GraphTopologyModel data) {
		RequestResponse returnValue = graphTopologyService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Accepts a batch of integer ids; a missing or foreign id partway through still returns 400,
	 * even though earlier ids may already be deleted.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = graphTopologyService.deleteGraphTopologyById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * The caller's name is handed to the service together with the search request so the filter
	 * specification can use it.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllGraphTopologyByFilter(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = graphTopologyService.getAllGraphTopologyByFilter(searchRequest,
				principal.getName());
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

	}
}
