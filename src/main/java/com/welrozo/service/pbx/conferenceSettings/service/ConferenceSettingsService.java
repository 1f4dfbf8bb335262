/*
 * Keeps conference settings in the database through ConferenceSettingsRepository and converts them
 * to and from ConferenceSettingsModel. createOrUpdateData inserts a row only while the table is
 * empty; after that it patches the row matching the model's id, copying only non-null fields.
 * getAll converts every stored row back, turning 1/0 flags into booleans and the two meeting flags
 * into one label. Both methods return a RequestResponse whose status the controller maps to an
 * HTTP code.
 */
package com.welrozo.service.pbx.conferenceSettings.service;

import com.welrozo.db.telephony.pbx.entity.ConferenceSettings;
import com.welrozo.db.telephony.pbx.repository.ConferenceSettingsRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.conferenceSettings.model.ConferenceSettingsModel;

import java.security.Principal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConferenceSettingsService {

	private static final Logger logger = LogManager.getLogger(ConferenceSettingsService.class);

	@Autowired
	ConferenceSettingsRepository conferenceSettingsRepository;

	/**
	 * Any exception inside the try, whether from the repository, a null unboxed flag or a missing
	 * row, yields an error status instead of being thrown to the caller.
	 */
	public RequestResponse createOrUpdateData(ConferenceSettingsModel data, Principal principal) {

		logger.debug("Create or Update ConferenceSettings : {} ", data);

		RequestResponse returnValue = new RequestResponse();

		try {

			List<ConferenceSettings> list = conferenceSettingsRepository.findAll();

			// An empty table means first setup, so every field comes from the request; the boolean
			// getters are unboxed directly, so a null flag throws NullPointerException and ends in
			// the catch below.
			if (list.isEmpty()) {
				ConferenceSettings conferenceSettings = new ConferenceSettings();
				conferenceSettings.setAuthenticationRetry(data.getAuthenticationRetry());
				conferenceSettings.setBeepInterval(data.getBeepInterval());
				conferenceSettings.setCreatedOn(LocalDateTime.now());
				// On creation the greetings path is the fixed default; the request's path is not
				// read here.
				conferenceSettings.setCoralConfGreetingsPath("ivr/default.wav");
				conferenceSettings.setCreatedBy(principal.getName());
				conferenceSettings.setMaxParticipants(data.getMaxParticipants());
				// Unlike createdBy, these audit fields come from the request body rather than the
				// principal or the clock.
				conferenceSettings.setModifiedBy(data.getModifiedBy());
				conferenceSettings.setModifiedOn(data.getModifiedOn());
				conferenceSettings.setRetryCount(data.getRetryCount());
				conferenceSettings.setRetryDelay(data.getRetryDelay());
				conferenceSettings.setRptt(data.getRptt() ? 1 : 0);
				conferenceSettings.setVoiceRecognition((data.getVoiceRecognition()) ? 1 : 0);
				conferenceSettings.setNameAnnouncementRequired((data.getNameAnnouncementRequired()) ? 1 : 0);
				conferenceSettings.setPasswordRequired((data.getPasswordRequired()) ? 1 : 0);
				conferenceSettings.setRecording((data.getRecording()) ? 1 : 0);

				// Matched without case, so "A" and "a" both store "a", and any other text stores
				// "v"; a null type throws and ends in the catch.
				if (data.getConferenceType().equalsIgnoreCase("a")) {
					conferenceSettings.setConferenceType("a");
				} else {
					conferenceSettings.setConferenceType("v");
				}

				// Exact text match: "Dial Assisted" sets only dialerAssisted, "Meet Me Conference"
				// sets only meetMeConference, and any other label clears both; with no label both
				// flags are left unset.
				if (data.getMeetingType() != null) {

					if (data.getMeetingType().equals("Dial Assisted")) {
						conferenceSettings.setDialerAssisted(1);
					} else {
						conferenceSettings.setDialerAssisted(0);
					}
					if (data.getMeetingType().equals("Meet Me Conference")) {
						conferenceSettings.setMeetMeConference(1);
					} else {
						conferenceSettings.setMeetMeConference(0);
					}
				}

				conferenceSettingsRepository.save(conferenceSettings);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("ConferenceSettings Created Successfully");
				logger.info(returnValue.getMessage());

			} else {

				// Updates target the row named by the request's id, not a row from findAll; if no
				// row has that id, get() throws NoSuchElementException, which the catch turns into
				// an error response.
				Optional<ConferenceSettings> settings = conferenceSettingsRepository.findById(data.getId());

				// Each field is copied only when non-null, so a client can send just the fields it
				// changes.
				if (data.getBeepInterval() != null) {
					settings.get().setBeepInterval(data.getBeepInterval());
				}

				// Here the match is case-sensitive: "a" stores "a", while "A" stores "v".
				if (data.getConferenceType() != null) {
					if (data.getConferenceType().equals("a")) {
						settings.get().setConferenceType("a");
					} else {
						settings.get().setConferenceType("v");
					}
				}

				if (data.getCoralConfGreetingsPath() != null) {
					settings.get().setCoralConfGreetingsPath(data.getCoralConfGreetingsPath());
				}

				if (data.getMeetingType() != null) {

					if (data.getMeetingType().equals("Dial Assisted")) {
						settings.get().setDialerAssisted(1);
					} else {
						settings.get().setDialerAssisted(0);
					}
					if (data.getMeetingType().equals("Meet Me Conference")) {
						settings.get().setMeetMeConference(1);
					} else {
						settings.get().setMeetMeConference(0);
					}

				}

				if (data.getMaxParticipants() != null) {
					settings.get().setMaxParticipants(data.getMaxParticipants());
				}

				if (data.getNameAnnouncementRequired() != null) {
					settings.get().setNameAnnouncementRequired(data.getNameAnnouncementRequired() ? 1 : 0);
				}

				if (data.getRetryCount() != null) {
					settings.get().setRetryCount(data.getRetryCount());
				}

				if (data.getRetryDelay() != null) {
					settings.get().setRetryDelay(data.getRetryDelay());
				}

				if (data.getVoiceRecognition() != null) {
					settings.get().setVoiceRecognition(data.getVoiceRecognition() ? 1 : 0);
				}

				if (data.getRptt() != null) {
					settings.get().setRptt(data.getRptt() ? 1 : 0);
				}

				if (data.getPasswordRequired() != null) {
					settings.get().setPasswordRequired(data.getPasswordRequired() ? 1 : 0);
				}

				if (data.getRecording() != null) {
					settings.get().setRecording(data.getRecording() ? 1 : 0);
				}

				if (data.getAuthenticationRetry() != null) {
					settings.get().setAuthenticationRetry(data.getAuthenticationRetry());
				}

				// Audit fields are set from the caller and the clock, whatever the body holds.
				settings.get().setModifiedBy(principal.getName());
				settings.get().setModifiedOn(LocalDateTime.now());
				// Any greetings path applied above from the request is replaced by the fixed
				// default before saving.
				settings.get().setCoralConfGreetingsPath("ivr/default.wav");

				conferenceSettingsRepository.save(settings.get());

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK");
				returnValue.setMessageDetail("ConferenceSettings Updated Successfully");
				logger.info(returnValue.getMessage());

			}
		} catch (Exception e) {
			// The controller treats this non-OK status as a 400 reply.
			returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
			returnValue.setMessage("Unable To Create ConferenceSettings");
			returnValue.setMessageDetail("Contact With Administrator");
			logger.error(returnValue.getMessageDetail(), e);
		}

		return returnValue;

	}

	/**
	 * Has no try block, so repository or conversion errors propagate to the caller; the status is
	 * OK even when the list is empty.
	 */
	public RequestResponse getAll() {

		List<ConferenceSettings> list = conferenceSettingsRepository.findAll();

		List<ConferenceSettingsModel> addValue = new ArrayList<ConferenceSettingsModel>();
		RequestResponse returnValue = new RequestResponse();

		for (ConferenceSettings conferenceSettings : list) {
			ConferenceSettingsModel data = new ConferenceSettingsModel();
			data.setBeepInterval(conferenceSettings.getBeepInterval());
			data.setCreatedOn(conferenceSettings.getCreatedOn());
			data.setCoralConfGreetingsPath(conferenceSettings.getCoralConfGreetingsPath());
			data.setCreatedBy(conferenceSettings.getCreatedBy());
			data.setId(conferenceSettings.getId());
			data.setMaxParticipants(conferenceSettings.getMaxParticipants());
			data.setModifiedBy(conferenceSettings.getModifiedBy());
			data.setModifiedOn(conferenceSettings.getModifiedOn());
			// Stored ints become booleans by being non-zero, the inverse of the 1/0 written on
			// save.
			data.setRecording(conferenceSettings.getRecording() != 0);
			data.setRetryCount(conferenceSettings.getRetryCount());
			data.setRetryDelay(conferenceSettings.getRetryDelay());
			data.setRptt(conferenceSettings.getRptt() != 0);
			data.setVoiceRecognition(conferenceSettings.getVoiceRecognition() != 0);
			data.setNameAnnouncementRequired(conferenceSettings.getNameAnnouncementRequired() != 0);
			data.setPasswordRequired(conferenceSettings.getPasswordRequired() != 0);
			data.setAuthenticationRetry(conferenceSettings.getAuthenticationRetry());

			// Meet Me takes priority when both flags are 1; when neither is, meetingType stays
			// null.
			if (conferenceSettings.getMeetMeConference().equals(1)) {
				data.setMeetingType("Meet Me Conference");
			} else if (conferenceSettings.getDialerAssisted().equals(1)) {
				data.setMeetingType("Dial Assisted");
			}

			// Any stored type other than "a" is reported as "v".
			if (conferenceSettings.getConferenceType().equals("a")) {
				data.setConferenceType("a");
			} else {
				data.setConferenceType("v");
			}

			addValue.add(data);
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());

		return returnValue;

	}
}
