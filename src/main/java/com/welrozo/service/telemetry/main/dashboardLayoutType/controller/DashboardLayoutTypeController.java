/*
 * Exposes one POST endpoint, /api/v2/dashboardLayoutType/listAll, that returns
 * DashboardLayoutTypeService.getAll's result, sent with 200 when its status equals
 * Constants.Error.OK and with 400 otherwise.
 */
package com.welrozo.service.telemetry.main.dashboardLayoutType.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.telemetry.main.dashboardLayoutType.service.DashboardLayoutTypeService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/dashboardLayoutType")
@RestController
public class DashboardLayoutTypeController {
	private static final Logger logger = LogManager.getLogger(DashboardLayoutTypeController.class);

	@Autowired
	DashboardLayoutTypeService dashboardLayoutTypeService;
	
	/**
	 * Takes no request body even though it is mapped to POST.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue =  dashboardLayoutTypeService.getAll();
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		else {
			// Any status other than OK yields 400, with the service's body returned as it is.
			return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
		}
	}
}
