/*
 * Exposes POST endpoints under /api/v2/lineChart that pass request bodies to LineChartService and
 * turn each returned RequestResponse into an HTTP reply. Every handler follows the same pattern:
 * call the service once, then answer 200 with the body when the status equals Constants.Error.OK,
 * or 400 with the same body otherwise. The create and list handlers pass on the authenticated
 * Principal. Update and delete do not, because the service reads the current user from the Spring
 * security context itself.
 */
package com.welrozo.service.telemetry.main.userWidget.lineChart.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.lineChart.model.LineChartModel;
import com.welrozo.service.telemetry.main.userWidget.lineChart.service.LineChartService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * Description: This is the controller for all operations related to
 * LineChart services such as add/list/update/delete.
 * </p>
 */

@RequestMapping("/api/v2/lineChart")
@RestController
public class LineChartController {

	@Autowired
	LineChartService lineChartService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody LineChartModel data, Principal principal) {
		// The principal is passed through so the service can record the caller's name as the
		// widget's creator.
		RequestResponse returnValue = lineChartService.createData(data, principal);

		// Any status other than OK, including RECORDS_NOT_FOUND and BAD_CREDENTIAL, becomes 400,
		// so clients cannot tell the failure cause from the HTTP code alone.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody LineChartModel data) {
		// No principal is needed here; the service keeps a widget only if its createdBy matches
		// the security context's user name, and otherwise reports it as not found.
		RequestResponse returnValue = lineChartService.updateById(data);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = lineChartService.deleteLineChartById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllLineChartByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
		// Only the caller's name is passed, and the service hands it to the filter specification
		// builder.
		RequestResponse returnValue = lineChartService.getAllLineChartByFilter(searchRequest, principal.getName());

		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
