/*
 * Exposes the conference scheduling API as HTTP POST endpoints. Each endpoint hands its request
 * straight to ConferenceService and wraps the returned RequestResponse in a ResponseEntity. Every
 * handler follows one pattern: call a single service method, answer 200 OK when the response
 * status equals Constants.Error.OK, and otherwise answer 400 Bad Request with the same body. The
 * controller keeps no state of its own. Request bodies are bound from JSON into
 * ConferenceDateModel or ConferenceUpdateModel, and most handlers also pass the caller's Principal
 * or Authentication to the service.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model.ConferenceDateModel;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model.ConferenceUpdateModel;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.service.ConferenceService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping below is POST, so even the read-only listings expect a POST to /api/v2/conference
 * plus the suffix.
 */
@RequestMapping("/api/v2/conference")
@RestController
public class ConferenceController {
	@Autowired
	ConferenceService conferenceService;

	/**
	 * Passes neither a request body nor a principal to the service.
	 */
	@PostMapping("/dateList")
	public ResponseEntity<RequestResponse> updateById() {
		RequestResponse returnValue = conferenceService.getConferenceList();
		// getStatus() must not be null, since equals is invoked on it. Any status other than OK
		// falls through to 400.
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * The JSON body needs scheduledDate as yyyy-MM-dd; any other format fails binding before the
	 * service is reached.
	 */
	@PostMapping("/dateTimeList")
	public ResponseEntity<RequestResponse> getRecordsByScheduleDate(@RequestBody ConferenceDateModel data) {
		RequestResponse returnValue = conferenceService.getByScheduleDate(data);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Receives the full Authentication, a Principal subtype, whereas cancel and the listings
	 * receive only Principal.
	 */
	@PostMapping("/update/reSchedule")
	public ResponseEntity<RequestResponse> updateByConferenceId(@RequestBody ConferenceUpdateModel data,
			Authentication authentication) {
		RequestResponse returnValue = conferenceService.updateByConfigureConferenceId(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Shares ConferenceUpdateModel with reschedule; which of its fields matter is decided by
	 * updateByCancel.
	 */
	@PostMapping("/update/cancel")
	public ResponseEntity<RequestResponse> cancelMeeting(@RequestBody ConferenceUpdateModel data,
			Principal authentication) {
		RequestResponse returnValue = conferenceService.updateByCancel(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}
	/**
	 * Week, month and day all take the same date model and principal, so only the service method
	 * differs between them.
	 */
	@PostMapping("/week")
	public ResponseEntity<RequestResponse> getWeekData(@RequestBody ConferenceDateModel data, Principal authentication) {
		RequestResponse returnValue = conferenceService.getWeekOfData(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	@PostMapping("/month")
	public ResponseEntity<RequestResponse> getMonthData(@RequestBody ConferenceDateModel data, Principal authentication) {
		RequestResponse returnValue = conferenceService.getMonthOfData(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	@PostMapping("/day")
	public ResponseEntity<RequestResponse> getSpecificDay(@RequestBody ConferenceDateModel data,
			Principal authentication) {
		RequestResponse returnValue = conferenceService.getRecordsForDay(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

	/**
	 * Needs no body: the caller's principal is the only input.
	 */
	@PostMapping("/upComingEvents")
	public ResponseEntity<RequestResponse> getUpcomingMeeting(Principal authentication) {
		RequestResponse returnValue = conferenceService.getRecordsFromToday(authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}
	
	/**
	 * Despite the accessCode path, only the principal is sent; choosing the caller's conferences
	 * is left to the service.
	 */
	@PostMapping("/accessCode/listAll")
	public ResponseEntity<RequestResponse> getLoggedUserConference(Principal authentication) {
		RequestResponse returnValue = conferenceService.getLoggedUserConference(authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK))
			return ResponseEntity.ok(returnValue);
		return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);

	}

}
