/*
 * Exposes the PRI settings over HTTP as three POST endpoints under /api/v2/priFile, each handing
 * straight to the service: create saves the posted settings, list reads them back and publish
 * sends the stored ones onward. Every handler answers 200 with the service's response when its
 * status equals Constants.Error.OK, and 400 with the same body otherwise.
 */
package com.welrozo.service.pbx.fileConfiguration.priConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.fileConfiguration.priConfiguration.model.PRIConfigurationModel;
import com.welrozo.service.pbx.fileConfiguration.priConfiguration.service.PRIConfigurationService;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/priFile")
@RestController
public class PRIConfigurationController {
	
	/**
	 * Field injection, so the service is set by Spring after construction and is null in a plain
	 * new instance.
	 */
	@Autowired
	PRIConfigurationService pRIConfigurationService;

	/**
	 * The JSON body binds to the model, and fields absent from the JSON keep the model's defaults.
	 */
	@PostMapping(value = "/create")
	public ResponseEntity<RequestResponse> storeData(@RequestBody PRIConfigurationModel data) throws IOException {

		RequestResponse returnValue = pRIConfigurationService.storePRIFile(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Takes no body. The response data is a one-element list, since only one settings file is
	 * kept.
	 */
	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getData() throws IOException {

		RequestResponse returnValue = pRIConfigurationService.getPRIFile();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	/**
	 * Publishes what is already on disk, not request input, so a file must exist at the service's
	 * path, normally from create. A missing file gives 400, and an IOException from the service is
	 * not caught here.
	 */
	@PostMapping(value = "/publish")
	public ResponseEntity<RequestResponse> publishFile() throws IOException {

		RequestResponse returnValue = pRIConfigurationService.publishPRI();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
}
