/*
 * Exposes code-blue, switch-ACD, queue-agent and directory endpoints under
 * /api/v2/extensionsSecondary. Each one is a POST that forwards its body or path value to
 * ExtensionRegistrationService. Every handler checks the returned RequestResponse status:
 * Constants.Error.OK gives HTTP 200, and anything else gives HTTP 400 with the same body, so
 * callers read failure details from the body. The controller keeps no state apart from the
 * injected service.
 */
package com.welrozo.service.pbx.extension.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.extension.model.CodeBlueModelCreate;
import com.welrozo.service.pbx.extension.model.SwitchAcdExtensionCreate;
import com.welrozo.service.pbx.extension.service.ExtensionRegistrationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/extensionsSecondary")
@RestController
public class ExtensionsSecondaryController {
	/**
	 * Spring injects this field, and the one service handles code-blue, switch-ACD, queue-agent
	 * and directory requests alike.
	 */
	@Autowired
	ExtensionRegistrationService extRegistrationService;
	/**
	 * Lists code-blue entries using the paging, sorting and filter fields of the SearchRequest
	 * body.
	 */
	@PostMapping(value = "/codeBlue/list")
	public ResponseEntity<RequestResponse> getCodeBlue(@RequestBody SearchRequest data) {
		RequestResponse returnValue = extRegistrationService.getCodeBlue(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	/**
	 * Create and update share the CodeBlueModelCreate body type, and the service decides which
	 * fields each one needs.
	 */
	@PostMapping(value = "/codeBlue/create")
	public ResponseEntity<RequestResponse> createDataForCodeBlueManager(@RequestBody CodeBlueModelCreate data){
		RequestResponse returnValue = extRegistrationService.createDataForCodeBlueManager(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	@PostMapping(value = "/codeBlue/update")
	public ResponseEntity<RequestResponse> updateDataForCodeBlueManager(@RequestBody CodeBlueModelCreate data){
		RequestResponse returnValue = extRegistrationService.updateDataForCodeBlueManager(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	/**
	 * Lists switch-ACD entries filtered and paged by the SearchRequest body, with the same
	 * 200-or-400 mapping as the others.
	 */
	@PostMapping(value = "/switchAcd/list")
	public ResponseEntity<RequestResponse> getAllByFilterForSwitchACD(@RequestBody SearchRequest data) {
		RequestResponse returnValue = extRegistrationService.getAllByFilterForSwitchACD(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}	
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	/**
	 * Create and update take SwitchAcdExtensionCreate bodies. Validation failures and not-found
	 * outcomes from the service arrive as a non-OK status and so become HTTP 400.
	 */
	@PostMapping(value = "/switchAcd/create")
	public ResponseEntity<RequestResponse> createDataForSwitchACD(@RequestBody SwitchAcdExtensionCreate data){
		RequestResponse returnValue = extRegistrationService.createDataForSwitchACD(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}	
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	@PostMapping(value = "/switchAcd/update")
	public ResponseEntity<RequestResponse> updateDataForSwitchACD(@RequestBody SwitchAcdExtensionCreate data){
		RequestResponse returnValue = extRegistrationService.updateDataForSwitchACD(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * The queue comes from the URL path rather than a body and is passed on unchanged. This
	 * associated list and the non-associated list below both take the queue as their only input.
	 */
	@PostMapping(value = "/associatedQueueAgent/list/{queue}")
	public ResponseEntity<RequestResponse> associatedQueueWithAgent(@PathVariable String queue) {
		RequestResponse returnValue = extRegistrationService.associatedQueueWithAgent(queue);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	@PostMapping(value = "/nonAssociatedQueueAgent/list/{queue}")
	public ResponseEntity<RequestResponse> nonAssociatedQueueWithoutAgent(@PathVariable String queue) {
		RequestResponse returnValue = extRegistrationService.nonAssociatedQueueWithoutAgent(queue);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	/**
	 * Takes no body and returns whatever the service's getLDAP builds, which is called with no
	 * parameters.
	 */
	@PostMapping(value = "/codeBlue/directoryList")
	public ResponseEntity<RequestResponse> getLDAP(){
		RequestResponse returnValue = extRegistrationService.getLDAP();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
}
