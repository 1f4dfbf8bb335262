/*
 * Exposes pie-chart widget create, update, delete and filtered list operations as POST endpoints
 * under /api/v2/pieChart, each passing its JSON body to PieChartService. Every handler applies the
 * same rule to the service result: status Constants.Error.OK becomes HTTP 200, any other status
 * becomes HTTP 400, and the RequestResponse is the body either way.
 */
package com.welrozo.service.telemetry.main.userWidget.pieChartView.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.pieChartView.model.PieChartModel;
import com.welrozo.service.telemetry.main.userWidget.pieChartView.service.PieChartService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/pieChart")
@RestController
public class PieChartController {

	@Autowired
	PieChartService pieChartService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody PieChartModel data, Principal principal) {
		RequestResponse returnValue = pieChartService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody PieChartModel data) {

		RequestResponse returnValue = pieChartService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		RequestResponse returnValue = pieChartService.deletePieChartById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllPieChartByFilter(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = pieChartService.getAllPieChartByFilter(searchRequest, principal.getName());
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
