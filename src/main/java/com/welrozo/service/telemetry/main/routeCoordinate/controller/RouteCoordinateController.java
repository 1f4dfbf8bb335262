/*
 * Exposes a POST endpoint that passes a search request and the caller's principal to the route
 * coordinate service. It returns the service's response as the body, with HTTP 200 or 400
 * depending on the response status.
 */
package com.welrozo.service.telemetry.main.routeCoordinate.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.routeCoordinate.service.RouteCoordinateService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/routeCoordinate")
public class RouteCoordinateController {
	
	@Autowired
	private RouteCoordinateService routeCoordinateService;
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
		RequestResponse returnValue = routeCoordinateService.getAllByFilter(searchRequest, principal);
		// Only a status equal to Constants.Error.OK gives 200. Any other status value returns 400
		// with the same response body.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue) ;
		}
		return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	

}
