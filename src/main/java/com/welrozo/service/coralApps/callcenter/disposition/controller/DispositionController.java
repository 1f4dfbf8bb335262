/*
 * Maps the disposition endpoints under /api/v2/disposition, all as POST, onto DispositionService.
 * Each handler makes one service call and converts the returned RequestResponse the same way: 200
 * when its status equals Constants.Error.OK, 400 otherwise, with the RequestResponse as the body
 * either way. The two form endpoints take no input and let any IOException from the service
 * propagate to Spring's error handling. Create also passes the authenticated Principal through.
 */
package com.welrozo.service.coralApps.callcenter.disposition.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.disposition.model.DispositionCreateModel;
import com.welrozo.service.coralApps.callcenter.disposition.service.DispositionService;

import java.io.IOException;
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

@RequestMapping("/api/v2/disposition")
@RestController
public class DispositionController {

    private static final Logger logger = LogManager.getLogger(DispositionController.class);

	@Autowired
	DispositionService dispositionService;
	
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllDisposition(){
		RequestResponse returnValue = dispositionService.getAllDisposition();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * The path is /getAgentForm although the Java method is named getAgentFile; clients reach it
	 * only by the path.
	 */
	@PostMapping("/getAgentForm")
    public ResponseEntity<RequestResponse>getAgentFile() throws IOException {
		RequestResponse returnValue = dispositionService.getAgentFile();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
    }
	@PostMapping("/getInboundForm")
    public ResponseEntity<RequestResponse> getInboundForm() throws IOException {
		RequestResponse returnValue = dispositionService.getInboundForm();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	 @PostMapping ("/create")
		public ResponseEntity<RequestResponse> create(@RequestBody final DispositionCreateModel data, Principal principal) {
			RequestResponse returnValue = dispositionService.createDataInDisposition(data, principal);
			if(returnValue.getStatus().equals(Constants.Error.OK)) {
				return ResponseEntity.ok(returnValue);
			} else {
				return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
			}
	}
	
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody final DispositionCreateModel data){
		RequestResponse returnValue = dispositionService.updateById(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody final InputIdModel id){
		RequestResponse returnValue = dispositionService.deleteAgentById(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping ("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody final SearchRequest searchRequest){
		RequestResponse returnValue = dispositionService.getAllByFilter(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
