/*
 * Exposes announcement operations as POST endpoints under /api/v2/announcement. Each one passes
 * its request body, if any, to AnnouncementService and forwards the returned RequestResponse
 * unchanged. The HTTP status is 200 when the service status equals Constants.Error.OK and 400 for
 * any other status.
 */
package com.welrozo.service.pbx.announcement.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.announcement.model.AnnouncementModel;
import com.welrozo.service.pbx.announcement.service.AnnouncementService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/announcement")
@RestController
public class AnnouncementController {

	@Autowired
	AnnouncementService announcementService;

	/**
	 * Delegates creation; a failure reported by the service becomes a 400 response carrying the
	 * same body.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createData(@RequestBody AnnouncementModel data) {
		RequestResponse returnValue = announcementService.createData(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes no body and returns whatever announcement list the service assembles.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAll() {
		RequestResponse returnValue = announcementService.getAllData();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateById(@RequestBody AnnouncementModel data) {
		RequestResponse returnValue = announcementService.updateById(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The InputIdModel carries the ids to remove, and deleteById decides how they are resolved.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> delete(@RequestBody InputIdModel id) {
		RequestResponse returnValue = announcementService.deleteById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Lists the queue sound files known to the service rather than stored announcement records.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> listFiles() {
		RequestResponse returnValue = announcementService.listQueueSoundFiles();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Passes paging, sorting and filter settings from the SearchRequest to getAllDataFilter.
	 */
	@PostMapping("/listAllFilter")
    public ResponseEntity<RequestResponse> getAllFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = announcementService.getAllDataFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
