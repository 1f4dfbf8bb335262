/*
 * Exposes company records over HTTP under /api/v2/company. Each POST endpoint hands its JSON body
 * to CompanyService and turns the returned RequestResponse into the HTTP reply. Every handler
 * follows the same rule: status 200 when the response status equals Constants.Error.OK, otherwise
 * 400 with the same body. Error details therefore travel in the body, not in the HTTP status code.
 */
package com.welrozo.service.pbx.company.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.company.model.CompanyModel;
import com.welrozo.service.pbx.company.service.CompanyService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/company")
@RestController
public class CompanyController {
	
	private static final Logger logger = LogManager.getLogger(CompanyController.class);

	@Autowired
	CompanyService companyService;

	/**
	 * The caller's Principal is forwarded so the service can record who created the company. Any
	 * createdBy or createdOn values sent in the body are not used.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody CompanyModel data, Principal principal) {
		RequestResponse returnValue = companyService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * Paged, filtered and sorted listing. The filter, paging and sort options all come from the
	 * SearchRequest body.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody  SearchRequest searchRequest) {

		RequestResponse returnValue = companyService.getAllByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Only non-null fields in the body overwrite the stored company. An id with no stored company
	 * yields 400.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody CompanyModel data) {
		RequestResponse returnValue = companyService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Accepts several ids at once. The first id with no stored company stops processing and yields
	 * 400.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = companyService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Returns every company, unpaged and mapped to CompanyModel, through a POST that takes no
	 * body.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> GetAllData() {
		RequestResponse returnValue = companyService.getAll();

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

}
