/*
 * Exposes the shift-time operations as POST endpoints under api/v2/shiftTime, and each endpoint
 * hands its body straight to ShiftTimeService. The handlers hold no state and add no logic of
 * their own. Each one turns the status inside the returned RequestResponse into an HTTP code: OK
 * becomes 200, and any other status becomes 400. The response body is the RequestResponse in both
 * cases, so clients read the message and detail either way.
 */
package com.welrozo.service.user.userRouteShift.shiftTime.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userRouteShift.shiftTime.model.ShiftTimeModel;
import com.welrozo.service.user.userRouteShift.shiftTime.service.ShiftTimeService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/v2/shiftTime")
public class ShiftTimeController {
	
	/**
	 * Injected by Spring; every endpoint delegates to this single service instance.
	 */
	@Autowired
	ShiftTimeService shiftTimeService;

@PostMapping("/create")
   public ResponseEntity<RequestResponse>createShiftTime(@RequestBody ShiftTimeModel userShiftModel){
	  RequestResponse returnValue = shiftTimeService.createShiftTime(userShiftModel);
      // Any non-OK status becomes 400 with the service's message in the body, including
      // RECORDS_NOT_FOUND and UNKNOWN_ERROR.
      return returnValue.getStatus().equals(Constants.Error.OK)?ResponseEntity.ok(returnValue):
    		  new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);   
   }
@PostMapping("/listAll")
public ResponseEntity<RequestResponse> getAllShiftTime() {
	// Takes no request body even though it is mapped as POST; the service filters out shifts that
	// have already ended.
	RequestResponse returnValue = shiftTimeService.getAllShiftTime();
	if (returnValue.getStatus().equals(Constants.Error.OK)) {
		return ResponseEntity.ok(returnValue);
	}
	return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
}

@PostMapping("/update")
public ResponseEntity<RequestResponse> updateShiftTime(@RequestBody ShiftTimeModel userShiftModel){
	RequestResponse returnValue = shiftTimeService.updateShiftTime(userShiftModel);
	return returnValue.getStatus().equals(Constants.Error.OK)?ResponseEntity.ok(returnValue):
  		  new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);   	
}

@PostMapping("/delete")
public ResponseEntity<RequestResponse> deleteShiftTime(@RequestBody final InputIdModel id,Principal principal){
	// The caller's Principal is passed so the service can record the caller's name as the source
	// of each deletion notification.
	RequestResponse returnValue=shiftTimeService.deleteShiftTime(id,principal);
	  return returnValue.getStatus().equals(Constants.Error.OK)?ResponseEntity.ok(returnValue):
  		  new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);   	

}
@PostMapping("/list")
public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest){
	// Paging, sorting and filter criteria all come from the SearchRequest body.
	RequestResponse returnValue=shiftTimeService.getAllByFilter(searchRequest);
	if (returnValue.getStatus().equals(Constants.Error.OK)) {
		return ResponseEntity.ok(returnValue);
	}
	return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
}

}
