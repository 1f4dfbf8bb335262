package com.welrozo.service.telemetry.main.userWidget.severPaginatedTable.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.severPaginatedTable.model.SeverPaginatedTableModel;
import com.welrozo.service.telemetry.main.userWidget.severPaginatedTable.service.SeverPaginatedTableService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every operation here, including delete and list, is a POST that takes a JSON body.
 */
@RequestMapping("/api/v2/severPaginatedTable")
@RestController
@CrossOrigin(origins = "*")
public class SeverPaginatedTableController {
	@Autowired
	SeverPaginatedTableService severPaginatedTableService;

	/**
	 * This method is used to create new SeverPaginatedTable
	 * 
	 * @param data - {@link SeverPaginatedTableModel}
	 * @return - SeverPaginatedTable
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody SeverPaginatedTableModel data, Principal principal) {
		RequestResponse returnValue = severPaginatedTableService.createData(data, principal);
		// Any status other than Constants.Error.OK becomes a 400 carrying the same body, so
		// callers see every service-side refusal as a bad request.
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * This method is used to update SeverPaginatedTable by Id
	 * 
	 * @param data - {@link SeverPaginatedTableModel}
	 * @return - SeverPaginatedTable
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody SeverPaginatedTableModel data) {
		// Unlike create, update passes no principal, so the service gets no caller identity from
		// this endpoint.
		RequestResponse returnValue = severPaginatedTableService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * This method is used to delete SeverPaginatedTable
	 * 
	 * @param id - {@link InputIdModel}
	 * @return - SeverPaginatedTable
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		// The id comes wrapped in InputIdModel in the body rather than in the path.
		RequestResponse returnValue = severPaginatedTableService.deleteSeverPaginatedTableById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * This method is used to fetch all record according to the obtained filter
	 * 
	 * @param searchRequest - {@link SearchRequest}
	 * @return - All Record According To SearchRequest
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllSeverPaginatedTableByFilter(
			@RequestBody SearchRequest searchRequest, Principal principal) {
		// Only the principal's name reaches the service, and a request with no authenticated
		// principal fails on this call before the service runs.
		RequestResponse returnValue = severPaginatedTableService.getAllSeverPaginatedTableByFilter(searchRequest,
				principal.getName());
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
