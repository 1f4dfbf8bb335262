/*
 * Exposes conference settings over HTTP under /api/v2/conferenceSettings. Both endpoints are POST.
 * Each hands its work to ConferenceSettingsService and turns the returned RequestResponse into an
 * HTTP reply. The body is returned unchanged either way; only the status differs, 200 when the
 * service reports Constants.Error.OK and 400 otherwise. Saving passes the caller's Principal so
 * the service can record who created or modified the settings.
 */
package com.welrozo.service.pbx.conferenceSettings.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.conferenceSettings.model.ConferenceSettingsModel;
import com.welrozo.service.pbx.conferenceSettings.service.ConferenceSettingsService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/conferenceSettings")
@RestController
public class ConferenceSettingsController {
	private static final Logger logger = LogManager.getLogger(ConferenceSettingsController.class);

	@Autowired
	ConferenceSettingsService conferenceSettingsService;

	/**
	 * Creates the settings row when none exists, otherwise updates the row whose id is in the
	 * body; the service decides which fields are applied.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> create(@RequestBody ConferenceSettingsModel data, Principal principal) {

		RequestResponse returnValue = conferenceSettingsService.createOrUpdateData(data, principal);

		if (returnValue.getStatus().equals(Constants.Error.OK)) {

			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}



	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> GetAllData() {

		RequestResponse returnValue = conferenceSettingsService.getAll();

		if (returnValue.getStatus().equals(Constants.Error.OK)) {

			return ResponseEntity.ok(returnValue);

		} else {
			return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
