/*
 * Exposes DidMappingService over REST under /api/v2/didMapping, with endpoints to create, fetch by
 * id, list by filter, update and delete mappings. Each handler passes its body or path id straight
 * to the service. It then returns HTTP 200 when the RequestResponse status equals
 * Constants.Error.OK and HTTP 400 otherwise, with the same body either way. The controller holds
 * no state besides the injected service.
 */
package com.welrozo.service.pbx.didmapping.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.didmapping.model.DidMappingModel;
import com.welrozo.service.pbx.didmapping.service.DidMappingService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/didMapping")
@RestController
public class DidMappingController {

	@Autowired
	private DidMappingService didMappingService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> addDidMapping(@RequestBody DidMappingModel data) {
		RequestResponse returnValue = didMappingService.createDidMapping(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Fetching a single mapping is mapped to POST, not GET, so clients must use POST with the id
	 * in the path.
	 */
	@PostMapping("/{id}")
	public ResponseEntity<RequestResponse> getDidMappingById(@PathVariable("id") int id) {

		RequestResponse returnValue = didMappingService.getById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllDidMapping(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = didMappingService.getDidMappingByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Spring joins the path without a leading slash to the class prefix, giving
	 * /api/v2/didMapping/update/{id}; the servlet request and the Authentication are handed to the
	 * service together with the path id and body.
	 */
	@PutMapping("update/{id}")
	public ResponseEntity<RequestResponse> updateDidMapping(HttpServletRequest request,
			@PathVariable("id") int id, @RequestBody DidMappingModel data, Authentication authentication) {

		RequestResponse returnValue = didMappingService.updateDidMapping(request, id, data,
				authentication);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The id arrives as a String, unlike the int ids of the other endpoints, and reaches the
	 * service unparsed.
	 */
	@PostMapping("delete/{id}")
	public ResponseEntity<RequestResponse> delete(@PathVariable("id") String id) {


		RequestResponse returnValue = didMappingService.deleteDidMapping(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
