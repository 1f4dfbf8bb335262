/*
 * Exposes user-status records as POST endpoints under one base path, each passing its request body
 * to the service and turning the returned response into an HTTP reply. Every handler follows the
 * same rule: a response whose status equals the OK constant is sent as 200, and any other status
 * is sent as 400 with the same body, so error details travel in the body rather than in the code.
 * Create and update also pass the caller's principal so the service can record who made the
 * change.
 */
package com.welrozo.service.user.userStatusMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userStatusMaster.model.RoleStatusModel;
import com.welrozo.service.user.userStatusMaster.model.UserStatusMasterModel;
import com.welrozo.service.user.userStatusMaster.service.UserStatusMasterService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/userStatusMaster")
@RestController
public class UserStatusMasterController {

	@Autowired
	UserStatusMasterService userStatusMasterService;

	/**
	 * Creation is refused by the service when the description already exists, and that refusal
	 * surfaces here as a 400.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody UserStatusMasterModel data, Principal principal) {
		RequestResponse returnValue = userStatusMasterService.createStatus(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody UserStatusMasterModel data, Principal principal) {

		RequestResponse returnValue = userStatusMasterService.updateById(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * Takes a list of ids; a missing id yields a 400, though ids before it in the list may already
	 * have been deleted.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		RequestResponse returnValue = userStatusMasterService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * Looks up statuses by the roleId in the body, ignoring the model's other fields; a role with
	 * no statuses answers 400.
	 */
	@PostMapping("/roleStatus")
	public ResponseEntity<RequestResponse> getStatusByRole(@RequestBody RoleStatusModel data) {

		RequestResponse returnValue = userStatusMasterService.getByRole(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}

	}

	/**
	 * Returns one page of statuses, filtered and optionally sorted according to the search
	 * request.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllUserStatusByFilter(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = userStatusMasterService.getAllUserStatusByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Returns every status without filtering or paging; the service reports OK here unless it
	 * throws.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllUserStatus() {
		RequestResponse returnValue = userStatusMasterService.getStatusDropdown();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
