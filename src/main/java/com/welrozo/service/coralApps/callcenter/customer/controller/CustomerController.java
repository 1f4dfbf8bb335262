/*
 * Exposes one POST endpoint that passes a search request and a form code taken from the path to
 * CustomerService. It turns the result into an HTTP response: 200 when the status equals
 * Constants.Error.OK, otherwise 400.
 */
package com.welrozo.service.coralApps.callcenter.customer.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.customer.service.CustomerService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/customer")
@RestController
public class CustomerController {
	@Autowired
	CustomerService customerService;

	@PostMapping("/list/{formCode}")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest,
			@PathVariable("formCode") String formCode) {
		RequestResponse returnValue = customerService.getAllByFilter(searchRequest, formCode);
		// Both branches send the same RequestResponse as the body and only the HTTP status
		// differs, so clients must read the status field as well as the code.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

}
