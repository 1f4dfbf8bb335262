/*
 * Exposes REST endpoints under /api/v2/commandApproval that pass each request to the injected
 * CliServerCommandServices and turn its RequestResponse into an HTTP reply. Every handler follows
 * one pattern: call the service, compare the returned status with Constants.Error.OK, and send the
 * same body with 200 on a match or 400 otherwise. The controller keeps no state beyond the
 * injected service and imposes no call order of its own.
 */
package com.welrozo.service.cliServices.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.cliServices.services.CliServerCommandServices;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/commandApproval")
public class CliServerCommandController {

	/**
	 * Injected by Spring into the field; the handlers call it without a null check.
	 */
	@Autowired
	private CliServerCommandServices cliServerCommandServices;

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllCommandsToApproveOrReject(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = this.cliServerCommandServices.getAllApprovalCommands(searchRequest);
		// The status must be non-null, since equals is called on it; any other value gives 400
		// with the same body, so callers read error details from it.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Approve and reject both take an InputIdModel body and differ only in which service method
	 * they call.
	 */
	@PostMapping("/approve")
	public ResponseEntity<RequestResponse> approveCommand(@RequestBody InputIdModel input) {
		RequestResponse response = this.cliServerCommandServices.approveCommand(input);
		if (response.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(response);
		}
		return new ResponseEntity(response, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/reject")
	public ResponseEntity<RequestResponse> rejectCommand(@RequestBody InputIdModel input) {
		RequestResponse response = this.cliServerCommandServices.rejectCommand(input);
		if (response.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(response);
		}
		return new ResponseEntity(response, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/createIniFile")
	public ResponseEntity<RequestResponse> createIniFile(@RequestBody String jsonData) {
		RequestResponse response = this.cliServerCommandServices.createIniFile(jsonData);
		if (response.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(response);
		}
		return new ResponseEntity(response, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/readConfigFile")
	public ResponseEntity<RequestResponse> readConfigFile() {
		RequestResponse response = this.cliServerCommandServices.readConfigFile();
		if (response.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(response);
		}
		return new ResponseEntity(response, HttpStatus.BAD_REQUEST);
	}
	
	@GetMapping("/readIniAsJson")
	public ResponseEntity<RequestResponse> readIniAsJson() {
	    RequestResponse response = this.cliServerCommandServices.readIniAsJson();
	    // Same status-to-HTTP mapping as the other handlers, written with an explicit else and a
	    // typed diamond constructor.
	    if (response.getStatus().equals(Constants.Error.OK)) {
	        return ResponseEntity.ok(response);
	    } else {
	        return new ResponseEntity<>(response, HttpStatus.BAD_REQUEST);
	    }
	}
	
	
	@PostMapping("/executeConfigureNode")
	public ResponseEntity<RequestResponse> executeNodeControl() {
		RequestResponse response = this.cliServerCommandServices.executeNodeControlCommand();
		if (response.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(response);
		}
		return new ResponseEntity(response, HttpStatus.BAD_REQUEST);
	}

}
