/*
 * Exposes two POST endpoints under /api/v2/defaultComparison that delegate to
 * DefaultComparisonService and map the returned RequestResponse status to an HTTP status. Only a
 * status equal to Constants.Error.OK gives 200; any other status gives 400 with the same body, so
 * callers read the cause from its message fields. An IOException from the service is not caught
 * here and passes up to Spring.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultComparison.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.fileConfiguration.defaultComparison.service.DefaultComparisonService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/defaultComparison")
@RestController
public class DefaultComparisonController {

	@Autowired
	private DefaultComparisonService defaultComparisonService;

	/**
	 * Passes the request body to getComparedData unchanged.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> defaultComparedList(@RequestBody SearchRequest searchRequest)
			throws IOException {
		RequestResponse returnValue = defaultComparisonService.getComparedData(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Takes no body or parameters, and calls attributesComparison with no input.
	 */
	@PostMapping(value = "/default/list")
	public ResponseEntity<RequestResponse> dataComparisons() throws IOException {
		RequestResponse returnValue = defaultComparisonService.attributesComparison();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
