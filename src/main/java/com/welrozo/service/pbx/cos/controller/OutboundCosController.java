/*
 * Mirrors the inbound controller for outbound class-of-service records under /api/v2/outboundCos,
 * with every endpoint mapped to POST and delegated unchanged to OutboundCosService. No handler
 * validates or transforms anything. Each wraps the service's RequestResponse in a ResponseEntity
 * whose code follows one rule: status equal to Constants.Error.OK gives 200, any other status
 * gives 400 with the same body. Both the single and the batch update receive the Spring Security
 * Authentication together with the servlet request.
 */
package com.welrozo.service.pbx.cos.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.cos.model.OutboundCosModel;
import com.welrozo.service.pbx.cos.model.OutboundCosMultipleUpdates;
import com.welrozo.service.pbx.cos.service.OutboundCosService;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/outboundCos")
public class OutboundCosController {

	/**
	 * Injected by Spring; it is the only dependency, and every endpoint below calls it exactly
	 * once.
	 */
	@Autowired
	private OutboundCosService outboundCosService;

	/**
	 * The body binds to OutboundCosModel and goes to the service untouched, so required-field and
	 * duplicate checks happen only there.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> addOutboundCos(@RequestBody OutboundCosModel data) {
		RequestResponse returnValue = outboundCosService.createOutboundCos(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Literal paths like /list and /delete win over this template in Spring's matching. A
	 * non-numeric id fails type conversion before the service is called.
	 */
	@PostMapping(value = "/{id}")
	public ResponseEntity<RequestResponse> getOutboundCosById(@PathVariable("id") int id) {
		RequestResponse returnValue = outboundCosService.getById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Search criteria pass through unchanged; the service decides how an empty or null filter is
	 * handled.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllOutboundCos(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = outboundCosService.getOutboundCosByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The Authentication and the servlet request are forwarded so the service can read the caller
	 * and request details. A thrown IOException escapes this method rather than producing a 400.
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateOutboundCos(HttpServletRequest request, @RequestBody OutboundCosModel data,
			Authentication authentication) throws IOException {
		RequestResponse returnValue = outboundCosService.updateOutboundCosById(request, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * One status covers the whole list of ids in OutboundCosMultipleUpdates, so a mixed outcome
	 * can only be seen in the returned body, not in the HTTP code.
	 */
	@PostMapping(value = "/multiUpdate")
	public ResponseEntity<RequestResponse> partialUpdateOutboundCos(HttpServletRequest request,
			@RequestBody OutboundCosMultipleUpdates data, Authentication authentication) throws IOException {
		RequestResponse returnValue = outboundCosService.updateAll(request, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Deletion reads its id from a JSON body, not the URL, so it does not collide with the /{id}
	 * lookup.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteOutboundCos(@RequestBody InputIdModel id) {
		RequestResponse returnValue = outboundCosService.delete(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Parameterless listing; its two-segment path cannot be captured by /{id}.
	 */
	@PostMapping("/list/cos")
	public ResponseEntity<RequestResponse> listOfCos() {
		RequestResponse returnValue = outboundCosService.getAllCos();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
