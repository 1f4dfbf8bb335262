/*
 * Exposes taxonomy create, update, delete and listing operations as POST endpoints under
 * /api/v2/taxonomy, each passing its request body or path value straight to TaxonomyService. Every
 * handler turns the service's RequestResponse into HTTP: status OK becomes 200 with the body, and
 * any other status becomes 400 with the same body, so the service's messages still reach the
 * client. The controller keeps no state between calls.
 */
package com.welrozo.service.pbx.taxonomy.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.taxonomy.model.TaxonomyModel;
import com.welrozo.service.pbx.taxonomy.service.TaxonomyService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/taxonomy")
@RestController
public class TaxonomyController {

	/**
	 * Injected by Spring; it is the only collaborator and holds all lookup and persistence logic.
	 */
	@Autowired
	TaxonomyService taxonomyService;
	
	@PostMapping(value = { "/create" })
	public ResponseEntity<RequestResponse> create(@RequestBody TaxonomyModel data) {
		// A failed save is caught inside the service and reported as a non-OK status, so it
		// arrives here as a 400 rather than as an exception.
		RequestResponse returnValue = taxonomyService.createData(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = { "/update" })
	public ResponseEntity<RequestResponse> updateById(@RequestBody TaxonomyModel data) {
		// An id with no stored record comes back as RECORDS_NOT_FOUND and is answered with 400.
		RequestResponse returnValue = taxonomyService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = { "/delete" })
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = taxonomyService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = { "/list" })
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

		RequestResponse returnValue = taxonomyService.getAllByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

		}

	}

	@PostMapping(value = { "/listAll" })
	public ResponseEntity<RequestResponse> getAll() {

		RequestResponse returnValue = taxonomyService.getAll();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

		}

	}
	
	/**
	 * The category is taken from the URL path, e.g. POST /api/v2/taxonomy/phone/list passes
	 * "phone"; a category with no records yields ERROR status and therefore a 400.
	 */
	@PostMapping(value = { "/{category}/list" })
	public ResponseEntity<RequestResponse> getListByCategory(@PathVariable("category") String category) {

		RequestResponse returnValue = taxonomyService.getByCategory(category);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

		}
	}
}
