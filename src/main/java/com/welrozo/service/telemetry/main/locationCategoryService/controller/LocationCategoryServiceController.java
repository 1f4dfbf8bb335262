/*
 * Exposes four POST endpoints under one base path that create, update, delete and list location
 * category service records by passing the request body straight to the service layer. Each handler
 * turns the returned RequestResponse into an HTTP reply: a status equal to Constants.Error.OK
 * gives 200, and any other status, including records-not-found, gives 400 with the same body. No
 * validation happens here.
 */
package com.welrozo.service.telemetry.main.locationCategoryService.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.locationCategoryService.model.LocationCategoryServiceModel;
import com.welrozo.service.telemetry.main.locationCategoryService.service.LocationCategoryServiceService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/locationCategoryService")
public class LocationCategoryServiceController {

	/**
	 * The controller keeps no other state, so every request goes through this single injected
	 * service bean.
	 */
	@Autowired
	LocationCategoryServiceService locationCategoryServiceService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody LocationCategoryServiceModel data) {

		RequestResponse returnValue = locationCategoryServiceService.createCategoryService(data);

		// The status only picks the HTTP code; the body is the same either way, so clients can
		// read message and messageDetail on both 200 and 400.
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody LocationCategoryServiceModel data) {

		RequestResponse returnValue = locationCategoryServiceService.updateById(data);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		// The body carries a list of ids, and the service returns records-not-found at the first
		// id that has no matching row.
		RequestResponse returnValue = locationCategoryServiceService.deleteCategoryServiceById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	/**
	 * Listing uses POST so the filter, paging and sort settings travel in the body as a
	 * SearchRequest.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getCategoryServiceByFilter(@RequestBody SearchRequest searchRequest ) {

		RequestResponse returnValue = locationCategoryServiceService.getCategoryServiceByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);

		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

}
