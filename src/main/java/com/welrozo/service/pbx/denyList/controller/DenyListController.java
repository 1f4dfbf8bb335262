/*
 * Exposes deny-list create, update, delete and filtered listing as POST endpoints under
 * /api/v2/denyList. Each handler passes its JSON body to DenyListService and turns the returned
 * RequestResponse into an HTTP reply. They all follow one rule: a status equal to
 * Constants.Error.OK gives 200, and any other status gives 400 with the same body.
 */
package com.welrozo.service.pbx.denyList.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.denyList.model.DenyListModel;
import com.welrozo.service.pbx.denyList.service.DenyListService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/denyList")
@RestController
public class DenyListController {

	@Autowired
	DenyListService denyListService;
	
	/**
	 * The caller's Principal is passed on so the service can record who created the entry.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody DenyListModel data , Principal principal) {
		RequestResponse returnValue = denyListService.createDataInDenyList(data , principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody DenyListModel data) {
		// Fields left null in the body keep their stored values in the service, and an unknown id
		// comes back as 400.
		RequestResponse returnValue = denyListService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		 return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		// One body can carry several ids; a missing id makes the service return RECORDS_NOT_FOUND,
		// which the client sees as 400.
		RequestResponse returnValue = denyListService.deleteAgentById(id);
		 if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		 return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);

		
	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
		// Paging, sorting and filter criteria all arrive in the one SearchRequest body.
		RequestResponse returnValue = denyListService.getAllByFilter(searchRequest);
		 if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		 return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
}
