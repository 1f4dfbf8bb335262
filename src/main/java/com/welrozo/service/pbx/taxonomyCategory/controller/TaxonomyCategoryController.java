/*
 * Exposes taxonomy category create, update, delete, filtered list and full list operations as POST
 * endpoints under /api/v2/taxonomyCategory, passing each request body to TaxonomyCategoryService.
 * The service's RequestResponse is always sent unchanged as the body; a status equal to OK gives
 * HTTP 200 and any other status gives 400. It follows the same pattern as the taxonomy controller
 * but offers no per-category listing.
 */
package com.welrozo.service.pbx.taxonomyCategory.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.taxonomyCategory.model.TaxonomyCategoryModel;
import com.welrozo.service.pbx.taxonomyCategory.service.TaxonomyCategoryService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/taxonomyCategory")
@RestController
public class TaxonomyCategoryController {
	
	/**
	 * Injected by Spring; every endpoint delegates to it, and the controller holds no state of its
	 * own.
	 */
	@Autowired
	TaxonomyCategoryService taxonomyCategoryService;
	
	@PostMapping(value = { "/create" })
	public ResponseEntity<RequestResponse> create(@RequestBody TaxonomyCategoryModel data) {
		RequestResponse returnValue = taxonomyCategoryService.createData(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	@PostMapping(value = { "/update" })
	public ResponseEntity<RequestResponse> updateById(@RequestBody TaxonomyCategoryModel data) {
		RequestResponse returnValue = taxonomyCategoryService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Takes an InputIdModel rather than a single id, so one request can name several categories;
	 * how they are removed is decided by the service.
	 */
	@PostMapping(value = { "/delete" })
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = taxonomyCategoryService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping(value = { "/list" })
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

		// Search criteria, paging and sorting are all read from the request body and handed over
		// unchanged.
		RequestResponse returnValue = taxonomyCategoryService.getAllByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

		}

	}

	/**
	 * Takes no body or parameters; the whole result and its status come from the service.
	 */
	@PostMapping(value = { "/listAll" })
	public ResponseEntity<RequestResponse> getAll() {

		RequestResponse returnValue = taxonomyCategoryService.getAll();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

		}

	}

}
