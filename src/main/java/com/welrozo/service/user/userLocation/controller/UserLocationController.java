/*
 * Maps six POST endpoints under the user location path onto UserLocationService, passing the JSON
 * body straight through and turning the returned RequestResponse into an HTTP answer. Every
 * handler follows the same rule: a status equal to Constants.Error.OK gives 200, and any other
 * status, including not-found, gives 400 with the same body. The controller keeps no state of its
 * own and does no validation; all checks and messages come from the service.
 */
package com.welrozo.service.user.userLocation.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.userLocation.model.UserLocationCodesModel;
import com.welrozo.service.user.userLocation.model.UserLocationModel;
import com.welrozo.service.user.userLocation.service.UserLocationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userLocation")
@RestController
public class UserLocationController {

	@Autowired
	UserLocationService userLocationService;

	/**
	 * Takes one username with a list of location codes and creates one assignment row per code.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody UserLocationCodesModel data) {

		RequestResponse returnValue = userLocationService.createData(data);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody UserLocationModel data) {

		RequestResponse returnValue = userLocationService.updateById(data);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * The body carries a list of ids; the service stops at the first id it cannot find, so rows
	 * for earlier ids may already be deleted when a 400 comes back.
	 */
	@PostMapping(value = "/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

		RequestResponse returnValue = userLocationService.deleteUserLocationById(id);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	@PostMapping(value = "/list")
	public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {

		RequestResponse returnValue = userLocationService.getAllByFilter(searchRequest);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Only the username of the body is used; the answer lists the location codes assigned to that
	 * user.
	 */
	@PostMapping("/locationList")
	public ResponseEntity<RequestResponse> getAllLocations(@RequestBody UserLocationModel userLocationModel) {

		RequestResponse returnValue = userLocationService.getAllLocations(userLocationModel);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Replaces a user's whole set of assignments with the posted codes, unlike /update, which
	 * edits a single row by id.
	 */
	@PostMapping(value = "/updateLocations")
	public ResponseEntity<RequestResponse> updateByUserName(@RequestBody UserLocationCodesModel data) {

		RequestResponse returnValue = userLocationService.updateByUserName(data);

		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		else
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
	}
}
