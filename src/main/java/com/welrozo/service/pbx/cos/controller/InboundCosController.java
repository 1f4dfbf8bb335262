/*
 * Exposes inbound class-of-service records over HTTP under /api/v2/inboundCos, with every
 * operation, lookups included, mapped to POST. Each handler passes its body, path id or request
 * context straight to InboundCosService and does no work of its own. The service's RequestResponse
 * is returned as the body in every case. The status code depends only on comparing that response's
 * status with Constants.Error.OK: equal gives 200 and anything else gives 400, so failures the
 * service reports in its status come back as 400 and never as 404.
 */
package com.welrozo.service.pbx.cos.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.cos.model.InboundCosModel;
import com.welrozo.service.pbx.cos.model.InboundCosMultipleUpdates;
import com.welrozo.service.pbx.cos.service.InboundCosService;

import java.io.IOException;
import java.security.Principal;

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
@RequestMapping("/api/v2/inboundCos")
public class InboundCosController {

	/**
	 * Injected by Spring and shared by every handler; it is this class's only collaborator, so the
	 * controller keeps no state of its own.
	 */
	@Autowired
	private InboundCosService inboundCosService;

	/**
	 * The id field of InboundCosModel is a primitive int, so a create body that omits it binds as
	 * 0; how that is treated is up to the service.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> addInboundCos(@RequestBody InboundCosModel data) {
		RequestResponse returnValue = inboundCosService.createInboundCos(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Spring prefers literal patterns such as /list, /create and /delete over this template, so
	 * those paths never reach here. A segment that is not an integer fails conversion before this
	 * method runs.
	 */
	@PostMapping(value = "/{id}")
	public ResponseEntity<RequestResponse> getInboundCosById(@PathVariable("id") int id) {
		RequestResponse returnValue = inboundCosService.getById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The SearchRequest is handed over unchanged, so all filter handling is done by the service.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllInboundCos(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = inboundCosService.getInboundCosByFilter(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The raw servlet request and the caller's Principal are forwarded for the service to use. An
	 * IOException from the service propagates instead of being turned into a 400.
	 */
	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateInboundCos(HttpServletRequest request, @RequestBody InboundCosModel data,
			Principal principal) throws IOException {
		RequestResponse returnValue = inboundCosService.updateInboundCosById(request, data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The batch body carries a list of ids plus one set of field values. The reply has a single
	 * status, so the code is 200 or 400 for the batch as a whole, and any per-id detail can only
	 * appear in the body.
	 */
	@PostMapping(value = "/multiUpdate")
	public ResponseEntity<RequestResponse> partialUpdateInboundCos(HttpServletRequest request,
			@RequestBody InboundCosMultipleUpdates data, Authentication authentication) throws IOException {
		RequestResponse returnValue = inboundCosService.updateAll(request, data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The id arrives inside an InputIdModel body rather than the path, which keeps deletion clear
	 * of the /{id} template.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id) {
		RequestResponse returnValue = inboundCosService.delete(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes no input at all. /list/cos has two segments, so it cannot be matched by the
	 * single-segment /{id} template.
	 */
	@PostMapping("/list/cos")
	public ResponseEntity<RequestResponse> listOfCos() {
		RequestResponse returnValue = inboundCosService.getAllCos();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
