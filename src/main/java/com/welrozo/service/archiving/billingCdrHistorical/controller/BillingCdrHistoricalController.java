/*
 * REST endpoints under /api/v2/billingCdrHistorical that pass a JSON request body to the injected
 * service and wrap its RequestResponse in an HTTP reply. Both POST handlers follow one rule: a
 * status equal to Constants.Error.OK yields 200, and any other status yields 400 with the same
 * body. Service failures therefore reach the client through the status field, not through
 * exceptions.
 */
package com.welrozo.service.archiving.billingCdrHistorical.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.archiving.billingCdrHistorical.model.BillingCdrHistoricalModel;
import com.welrozo.service.archiving.billingCdrHistorical.model.CdrHistoryInputModel;
import com.welrozo.service.archiving.billingCdrHistorical.service.BillingCdrHistoricalService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/billingCdrHistorical")
@RestController
public class BillingCdrHistoricalController {

	@Autowired
	BillingCdrHistoricalService billingCdrHistoricalService;

	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllJson(@RequestBody BillingCdrHistoricalModel data) {
		RequestResponse returnValue = billingCdrHistoricalService.getAllJson(data);
		// equals is called on the returned status itself, so the service must always set a
		// non-null status.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Same flow as listAll, but it takes the narrower CdrHistoryInputModel and calls the service's
	 * getData instead.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllCallDispositionQueue(@RequestBody CdrHistoryInputModel cdrHistoryInputModel) {
		RequestResponse returnValue = billingCdrHistoricalService.getData(cdrHistoryInputModel);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {

			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
