/*
 * Exposes POST endpoints under /api/v2/imsi that bind a JSON body, pass it to a service and turn
 * the returned RequestResponse into an HTTP reply. Every handler works the same way: a status
 * equal to Constants.Error.OK gives 200, and any other status gives 400, with the same body in
 * both cases. Create, update, delete and list go to IMSIService, while emergencyList is answered
 * by UserCoordinateService. The controller keeps no state of its own beyond the two injected
 * services.
 */
package com.welrozo.service.telemetry.coralnms.imsi.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.imsi.model.IMSIModel;
import com.welrozo.service.telemetry.coralnms.imsi.service.IMSIService;
import com.welrozo.service.telemetry.main.userCoordinate.service.UserCoordinateService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/imsi")
public class IMSIController {

	/**
	 * Spring injects both services into these fields, so the handlers rely on the Spring context
	 * to construct this controller.
	 */
	@Autowired
	IMSIService imsiService;
	
	@Autowired
	UserCoordinateService userCoordinateService;
	
	/**
	 * imsi create
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody IMSIModel data){
		RequestResponse returnValue = imsiService.createData(data);
		// Only an exact match with OK counts as success, so every other status value, whatever it
		// is, becomes a 400.
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	/**
	 * update imsi data 
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody IMSIModel data){
		RequestResponse returnValue = imsiService.updateById(data);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id){
		// The id body goes to a service call named for deletion by extension number, so that
		// service decides how the id is matched.
		RequestResponse returnValue = imsiService.deleteIMSIByExtensionNumber(id);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllCategoryByFilter(@RequestBody SearchRequest searchRequest){
		RequestResponse returnValue = imsiService.getAllIMSIByFilter(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
	@PostMapping("/emergencyList")
	public ResponseEntity<RequestResponse> getAllEmergencyByFilter(@RequestBody SearchRequest searchRequest){
		// This list comes from the user coordinate service, not the IMSI service, but it gets the
		// same status-to-HTTP mapping.
		RequestResponse returnValue = userCoordinateService.getAllUserCoordinateEmergency(searchRequest);
		if(returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		}
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
	
}
