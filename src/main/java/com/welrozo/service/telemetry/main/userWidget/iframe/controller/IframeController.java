/*
 * Exposes POST endpoints under /api/v2/iframe that each hand the JSON body to IframeService and
 * turn the returned RequestResponse into an HTTP reply. Every handler uses the same mapping: a
 * status equal to Constants.Error.OK gives 200, and any other status gives 400. In both cases the
 * body is the service's response unchanged. Create and list also pass the caller's identity, while
 * update and delete do not.
 */
package com.welrozo.service.telemetry.main.userWidget.iframe.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.iframe.model.IframeModel;
import com.welrozo.service.telemetry.main.userWidget.iframe.service.IframeService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/iframe")
@RestController
public class IframeController {
	
	/**
	 * Spring injects the service by field, and it is the only state the handlers share.
	 */
	@Autowired
	IframeService iframeService;
	
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody IframeModel data, Principal principal){
		RequestResponse returnValue = iframeService.createData(data, principal);
		// The service signals failure through the status rather than by throwing, so this check
		// alone decides between 200 and 400.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody IframeModel data){
		RequestResponse returnValue = iframeService.updateById(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id){
		RequestResponse returnValue = iframeService.deleteIframeById(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllIframeByFilter(@RequestBody SearchRequest searchRequest , Principal principal){
		// Only the principal's name is forwarded, whereas create receives the whole Principal
		// object.
		RequestResponse returnValue = iframeService.getAllIframeByFilter(searchRequest, principal.getName());
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}else {
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}

}
