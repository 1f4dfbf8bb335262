/*
 * Exposes POST endpoints under /api/v2/dnd that pass JSON request bodies to DNDService for create,
 * update, delete and filtered listing. Each handler returns the service's RequestResponse
 * unchanged, with HTTP 200 when its status equals Constants.Error.OK and 400 otherwise.
 */
package com.welrozo.service.coralApps.callcenter.dnd.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.dnd.model.DNDModel;
import com.welrozo.service.coralApps.callcenter.dnd.service.DNDService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/dnd")
@RestController
public class DNDController {
	@Autowired
	DNDService dndService;

	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody DNDModel data) {
		RequestResponse returnValue = dndService.createDataInDnd(data);
		// The check calls equals on the returned status, so a null status from the service throws
		// NullPointerException instead of producing 400.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody DNDModel data) {
		RequestResponse returnValue = dndService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		// Delete reads its ids from an InputIdModel body rather than a path variable and routes
		// them to the service's deleteAgentById.
		RequestResponse returnValue = dndService.deleteAgentById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		// Listing uses POST so the SearchRequest filter, paging and sort fields travel in the
		// request body.
		RequestResponse returnValue = dndService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
