/*
 * REST endpoints under /api/v2/gis that start dialing to a posted area selection, a named zone or
 * a zone given by id, by handing off to the user-coordinate and GIS services. Each handler builds
 * its own RequestResponse, calls the service only for its side effects, and answers 200 or 400
 * based on that local response's status.
 */
package com.welrozo.service.gis.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.gis.model.AreaSelectedModel;
import com.welrozo.service.gis.service.GISService;
import com.welrozo.service.telemetry.main.userCoordinate.service.UserCoordinateService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/gis")
@RestController
public class GISController {
	private static final Logger logger = LogManager.getLogger(GISController.class);
	@Autowired GISService gisService;
	@Autowired UserCoordinateService userCoordinateService;
	@PostMapping("/areaSelected")
	public ResponseEntity<RequestResponse> areaSelected(@RequestBody AreaSelectedModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		logger.info("Dial to Area message received : {}", data.toString());
		
		 userCoordinateService.dialSelected(data,principal);
		// The status checked belongs to the locally built response, which the service call never
		// receives. The 200/400 choice therefore depends only on the status RequestResponse starts
		// with.
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info("queue list successfully!");
			return ResponseEntity.ok(returnValue);
		} else {
			logger.info("failed on getting queue list!");
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/callZone/{zone}")
	public ResponseEntity<RequestResponse> areaSelected(@PathVariable("zone")String zone) {
		RequestResponse returnValue = new RequestResponse();
		logger.info("Dial to Zone received : {}", zone);
		 gisService.dialZone(zone);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info("queue list successfully!");
			return ResponseEntity.ok(returnValue);
		} else {
			logger.info("failed on getting queue list!");
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	@PostMapping("/zoneSelected/{id}")
	public ResponseEntity<RequestResponse> zoneArea(@PathVariable("id")String id) {
		RequestResponse returnValue = new RequestResponse();
	
		// The id path segment is handed on as a String without parsing. The response below again
		// reflects only the new RequestResponse's initial status.
		userCoordinateService.callingToSelectedZone(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info("queue list successfully!");
			return ResponseEntity.ok(returnValue);
		} else {
			logger.info("failed on getting queue list!");
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}


}
