/*
 * Exposes group records over HTTP under /api/v2/groupMaster. Each endpoint is a POST that passes
 * its body to GroupMasterService and returns the service's RequestResponse unchanged. Only the
 * status field decides the HTTP code: Constants.Error.OK gives 200 and any other value gives 400.
 * So not-found, duplicate and unexpected failures all reach the client as 400, carrying the
 * service's message.
 */
package com.welrozo.service.pbx.groupMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.groupMaster.model.GroupMasterModel;
import com.welrozo.service.pbx.groupMaster.service.GroupMasterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/groupMaster")
@RestController
public class GroupMasterController {

	@Autowired
	GroupMasterService groupMasterService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createData(@RequestBody GroupMasterModel data) {
		RequestResponse returnValue = groupMasterService.createGroupMaster(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Takes no body even though it is a POST. The service reports an empty table as ERROR, so this
	 * endpoint answers 400 instead of 200 with an empty list.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllUsers() {
		RequestResponse returnValue = groupMasterService.getAll();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateModelDetail(@RequestBody GroupMasterModel data) {
		RequestResponse returnValue = groupMasterService.updateGroupMaster(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Receives a list of ids. The service reports OK even when none of the ids existed, so this
	 * path answers 200 for unknown ids.
	 */
	@PostMapping("delete")
	public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id) {
		RequestResponse returnValue = groupMasterService.deleteModelDetail(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Paging, sorting and filter criteria all come from the SearchRequest body and are interpreted
	 * by the service.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = groupMasterService.getAllByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
