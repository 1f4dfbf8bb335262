/*
 * Exposes the user group endpoints under /api/v2/userGroupMaster. Each handler passes its input,
 * and sometimes the caller's Principal, straight to the injected UserGroupMasterService. Every
 * handler then maps the returned RequestResponse the same way: 200 when its status equals
 * Constants.Error.OK, otherwise 400 carrying the same body. The controller holds no state besides
 * the service reference.
 */
package com.welrozo.service.user.userGroupMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userGroupMaster.model.UserGroupMasterModel;
import com.welrozo.service.user.userGroupMaster.model.UserGroupMasterMultipleUpdateModel;
import com.welrozo.service.user.userGroupMaster.service.UserGroupMasterService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint is mapped as POST, including list, listAll and areaOfUser.
 */
@RequestMapping("/api/v2/userGroupMaster")
@RestController
public class UserGroupMasterController {
	private static final Logger logger = LogManager.getLogger(UserGroupMasterController.class);
	

	/**
	 * Field injection; the service's returned status alone decides the HTTP code sent back.
	 */
	@Autowired
	UserGroupMasterService userGroupService;
	
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody UserGroupMasterModel data, Principal principal)
	{
		RequestResponse returnValue = userGroupService.createData(data, principal);
		// Only exact equality with Constants.Error.OK counts as success; any other status becomes
		// a 400 whose body still holds the service's response, so clients read details from the
		// body.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody UserGroupMasterMultipleUpdateModel data, Principal principal)
	{
		// The body holds a list of ids, so one request can apply the same field values to several
		// groups.
		RequestResponse returnValue = userGroupService.updateById(data, principal);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {

			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id)
	{
		// Unlike create and update, delete receives no Principal.
		RequestResponse returnValue = userGroupService.deleteById(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue); 	
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllUserGroupByFilter(@RequestBody SearchRequest searchRequest)
	{
		// The SearchRequest is passed through unchanged; filtering is done by the service.
		RequestResponse returnValue = userGroupService.getAllUserGroupByFilter(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue); 	
		}
		else {

			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAll()
	{
		// No request body is read; the service is asked for every group.
		RequestResponse returnValue = userGroupService.getAll();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue); 	
		}
		else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
		
	}
	
	@PostMapping(value = "/areaOfUser")
	public ResponseEntity<RequestResponse> groupOfUser(Principal principal)
	{
		// No body is read; the result depends only on the Principal handed to getAreaLoggedUser.
		RequestResponse returnValue = userGroupService.getAreaLoggedUser(principal);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue); 	
		}
		else {

			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
}
