/*
 * Exposes the video stream widget endpoints under /api/v2/videoStream as four POST handlers, each
 * of which hands the request body to VideoStreamService and turns the returned RequestResponse
 * into an HTTP reply. A status equal to Constants.Error.OK becomes 200 with the body, and any
 * other status becomes 400 with the same body, so callers read its message fields for the reason.
 * Create and list take the authenticated Principal and pass it, or its name, down to the service.
 * Update and delete pass only the body, and the service reads the caller from the security context
 * itself.
 */
package com.welrozo.service.telemetry.main.userWidget.videoStream.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.videoStream.model.VideoStreamModel;
import com.welrozo.service.telemetry.main.userWidget.videoStream.service.VideoStreamService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/videoStream")
@RestController
public class VideoStreamController {
	@Autowired
	VideoStreamService videoStreamService;

	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody VideoStreamModel data, Principal principal) {
		RequestResponse returnValue = videoStreamService.createData(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * No Principal is taken here because the service checks ownership against the current
	 * authentication, so an id owned by another user comes back as not found and yields 400.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody VideoStreamModel data) {
		RequestResponse returnValue = videoStreamService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
		RequestResponse returnValue = videoStreamService.deleteVideoStreamById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllVideoStreamByFilter(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = videoStreamService.getAllVideoStreamByFilter(searchRequest, principal.getName());
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
