/*
 * Exposes extension-group create, update, delete, full-list and filtered-list operations as POST
 * endpoints under /api/v2/extGroup. Each handler passes its JSON body, or nothing, straight to
 * ExtGroupMasterService and wraps the RequestResponse it gets back. A status equal to
 * Constants.Error.OK is sent as HTTP 200, and any other status is sent as HTTP 400 with the same
 * body. Apart from the injected service, no state is kept between calls.
 */
package com.welrozo.service.pbx.extGroupMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.extGroupMaster.model.ExtGroupModel;
import com.welrozo.service.pbx.extGroupMaster.service.ExtGroupMasterService;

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
 * Every route here uses POST, reads included, so clients must send list requests as POST to this
 * base path.
 */
@RequestMapping("/api/v2/extGroup")
@RestController
public class ExtGroupController {
	private final static Logger logger = LogManager.getLogger(ExtGroupController.class);
	/**
	 * Spring injects this field, and every request goes through this one service bean.
	 */
	@Autowired
	ExtGroupMasterService extGroupMasterService;
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> create(@RequestBody ExtGroupModel data){
		RequestResponse returnValue = extGroupMasterService.createExtGroup(data);
		// Any non-OK status becomes 400 rather than 404 or 500, including RECORDS_NOT_FOUND or
		// ERROR from the service.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody ExtGroupModel data) {
		RequestResponse returnValue = extGroupMasterService.updateById(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * The body's integer id list is deleted id by id. A missing id gives 400, though rows for ids
	 * before it may already be gone.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = extGroupMasterService.deleteExtGroup(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Takes no body and returns the whole unpaged list.
	 */
	@PostMapping(value = "/listAll")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue = extGroupMasterService.getAll();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Paging, sorting and filters all come from the SearchRequest body.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getExtGroupList(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = extGroupMasterService.getFilterList(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
