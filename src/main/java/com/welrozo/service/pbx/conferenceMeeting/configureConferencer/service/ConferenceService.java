/*
 * Reads and updates scheduled conferences for the conference screens, wrapping each result in a
 * RequestResponse that carries a status code, a message and a list of response models. The week,
 * month, day and from-today reads share one pattern: they work out a date range, query the
 * ConferenceDetails view, and keep only rows whose creator matches the caller's principal name.
 * The reschedule and cancel updates first check ownership through isOwnedBy, which compares the
 * caller with the creator of the conference's room. They then change the conference status, queue
 * one EmailDetail row per participant, and save the conference last. The service keeps no state
 * between calls apart from the injected repositories.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.service;

import com.welrozo.db.telephony.pbx.entity.ConferenceParticipant;
import com.welrozo.db.telephony.pbx.entity.ConferenceRoom;
import com.welrozo.db.telephony.pbx.entity.ConfigureConference;
import com.welrozo.db.telephony.pbx.entity.EmailDetail;
import com.welrozo.db.telephony.pbx.entity.view.ConferenceDetails;
import com.welrozo.db.telephony.pbx.repository.ConferenceDetailsRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceParticipantRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceRoomRepository;
import com.welrozo.db.telephony.pbx.repository.ConfigureConferenceRepository;
import com.welrozo.db.telephony.pbx.repository.EmailDetailRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConferenceMeetingModel;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model.ConferenceDateModel;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model.ConferenceDateTimeModel;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model.ConferenceReturnModel;
import com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model.ConferenceUpdateModel;

import java.security.Principal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class ConferenceService {

	private static final Logger logger = LogManager.getLogger(ConferenceService.class);

	/**
	 * The repositories are field-injected by Spring. This one holds the ConfigureConference rows
	 * whose status letters the service reads and writes.
	 */
	@Autowired
	ConfigureConferenceRepository conferenceRepository;

	/**
	 * The update methods add one EmailDetail row per participant here; this class only saves the
	 * rows and sends nothing itself.
	 */
	@Autowired
	EmailDetailRepository emailDetailsRepository;

	/**
	 * Room rows supply room names for getByScheduleDate and decide ownership in isOwnedBy.
	 */
	@Autowired
	ConferenceRoomRepository conferenceRoomRepository;

	@Autowired
	ConferenceParticipantRepository conferenceParticipantRepository;

	/**
	 * A read-only view used by the week, month, day and from-today queries; each row already
	 * combines meeting, room and participant fields.
	 */
	@Autowired
	ConferenceDetailsRepository conferenceDetailsRepository;

	/**
	 * This method will fetch all upcoming conference dates
	 *
	 * @return upcoming conference dates
	 */

	public RequestResponse getConferenceList() {
		// The catch below only logs, so after an exception the caller gets this response with no
		// status, message or data set.
		RequestResponse returnValue = new RequestResponse();
		try {
			// Use a set to track unique scheduled dates
			Set<LocalDate> uniqueScheduledDates = new HashSet<>();
			// Status "C" is the value updateByCancel writes, so cancelled conferences are left
			// out. Rows come sorted by date, so the first row seen for each date is the one kept.
			List<ConfigureConference> data = conferenceRepository
					.findByScheduledDateGreaterThanEqualAndStatusNotOrderByScheduledDateAsc(LocalDate.now(), "C");
			if (data != null && !data.isEmpty()) {
				List<ConferenceDateModel> result = new ArrayList<>();
				for (ConfigureConference row : data) {
					LocalDate scheduledDate = row.getScheduledDate();
					// Check if the scheduled date is not already included
					if (uniqueScheduledDates.add(scheduledDate)) {
						ConferenceDateModel record = new ConferenceDateModel();
						record.setId(row.getId());
						record.setScheduledDate(row.getScheduledDate());
						result.add(record);

					}
				}
				returnValue.setData(result);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("list of upcoming conference");
				logger.info("scheduled conference list rendered successfully");
			} else {
				// An empty or null result is reported as ERROR here, not as RECORDS_NOT_FOUND as
				// in the other reads.
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Empty records");
				logger.error("Not any upcoming conference available");
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return returnValue;
	}
	
	/**
	 * To provide request response data associated with schedule date
	 *
	 * @param date
	 * @return ConferenceDateTimeModel
	 */

	public RequestResponse getByScheduleDate(ConferenceDateModel date) {
		RequestResponse returnValue = new RequestResponse();
		try {
			// The date is matched exactly, and the query applies no status filter, unlike
			// getConferenceList.
			List<ConfigureConference> configureConferenceList = conferenceRepository
					.findByScheduledDate(date.getScheduledDate());
			if (configureConferenceList.isEmpty() == false) {
				List<ConferenceDateTimeModel> dataList = new ArrayList<>();
				for (ConfigureConference conference : configureConferenceList) {
					ConferenceDateTimeModel data = new ConferenceDateTimeModel();
					// A missing room leaves the meeting room name unset but still keeps the row.
					Optional<ConferenceRoom> meetingRoomDetail = conferenceRoomRepository
							.findById(conference.getRoomId());
				
					if (meetingRoomDetail.isPresent()) {
						data.setMeetingRoom(meetingRoomDetail.get().getRoomName());
					}
					// This inner try keeps a failed moderator lookup from dropping the row. The
					// exception is logged, and the entry is still added without an access code or
					// password.
					try {
						// The value 1 selects moderator records. When several come back, only the
						// first one's access code and password are used.
						List<ConferenceParticipant> participantData = conferenceParticipantRepository
								.findByConfigureConferrerIdAndIsModeratorRecord(conference.getId(), 1);
						if (participantData.isEmpty() == false) {
							ConferenceParticipant participantData1 = participantData.get(0);
							data.setAccessCode(participantData1.getAccessCode());
							data.setConferencePassword(participantData1.getConferencePassword());
						}
					} catch (Exception e) {
						logger.error("Duplicate moderator present:" + e.getMessage());
					}
					data.setId(conference.getId());
					data.setFromTime(conference.getFromTime());
					data.setToTime(conference.getToTime());
					dataList.add(data);
				}

				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Records Found");
				returnValue.setData(dataList);
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("No records found for the given date");
				logger.info(returnValue.getMessage());
			}

		} catch (Exception e) {
			// Any failure in the outer block, including a null request date, replaces the whole
			// answer with UNKNOWN_ERROR and no data.
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to retrieve records");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessage(), e);
		}

		return returnValue;
	}


	/**
	 * To update configure conferencer. Here we can do meeting re-scheduled
	 *
	 * @param data
	 * @return data
	 */
	public RequestResponse updateByConfigureConferenceId(ConferenceUpdateModel data, Authentication authentication) {

		logger.debug("Update configureConference {}", data);
		RequestResponse returnValue = new RequestResponse();

		// The update model's modId is the ConfigureConference id. It is used again below to find
		// the participants.
		Optional<ConfigureConference> configureConference = conferenceRepository.findById(data.getModId());

		// A missing conference and one whose room belongs to someone else get the same
		// RECORDS_NOT_FOUND answer, so callers cannot tell the two apart. The Authentication
		// passes as a Principal, since Spring Security's Authentication extends it.
		if (!configureConference.isPresent() || !isOwnedBy(configureConference.get(), authentication)) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("configureConference Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Each schedule field is optional: a null in the update model keeps the stored value. A
		// request carrying only a new end time therefore moves just the end time.
		if (data.getFromTime() != null) {
			configureConference.get().setFromTime(data.getFromTime());
		}

		if (data.getToTime() != null) {
			configureConference.get().setToTime(data.getToTime());
		}

		if (data.getMeetingScheduledDate() != null) {
			configureConference.get().setScheduledDate(data.getMeetingScheduledDate());
		}
		if (data.getScheduledToDate() != null) {
			configureConference.get().setScheduledToDate(data.getScheduledToDate());
		}

		// Status "R" marks the conference as rescheduled. It is set even when every schedule field
		// was null.
		configureConference.get().setStatus("R");
		configureConference.get()
		.setModifiedBy(authentication.getName());
		configureConference.get().setModifiedOn(LocalDateTime.now());

		// Email rows are saved one at a time before the conference row. The method has no catch,
		// so an exception from any repository call reaches the caller.
		List<ConferenceParticipant> list = conferenceParticipantRepository.findByConfigureConferrerId(data.getModId());
		if (list != null && !list.isEmpty()) {
			for (ConferenceParticipant conferenceParticipant : list) {
				EmailDetail emailDetails = new EmailDetail();
				emailDetails.setType("conf");
				emailDetails.setAccessCode(conferenceParticipant.getAccessCode());
				emailDetails.setConferencePassword(conferenceParticipant.getConferencePassword());
				emailDetails.setCreatedTime(LocalDateTime.now());
				emailDetails.setEmailId(conferenceParticipant.getEmailId());
				emailDetails.setMailSubject("reschedule");

				emailDetails.setParticipant(conferenceParticipant.getParticipantName());

				// Only the values sent in the request are copied. An email for a time-only change
				// therefore has no meeting date, whereas updateByCancel fills every field from the
				// stored conference.
				if (data.getMeetingScheduledDate() != null) {
					emailDetails.setMeetingDate(data.getMeetingScheduledDate());
				}
				if (data.getFromTime() != null) {
					emailDetails.setMeetingFromTime(data.getFromTime());

				}
				if (data.getToTime() != null) {
					emailDetails.setMeetingToTime(data.getToTime());
				}

				emailDetailsRepository.save(emailDetails);
			}
		} else {
			// The "Updated" message below overwrites this one, so an empty participant list shows
			// only in the log, and the reschedule still reports OK.
			returnValue.setMessage("Participant list is empty");
			logger.error("unable to fetch data: " + returnValue.getMessage());
		}

		// The modified conference is stored only here, after all notification rows have been
		// queued.
		conferenceRepository.save(configureConference.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Conference re-schedule Successfully");
		logger.info(returnValue.getMessageDetail());

		return returnValue;
	}

	/**
	 * To update configure conferencer. Here we can do meeting cancel
	 *
	 * @param data
	 * @return data
	 */
	public RequestResponse updateByCancel(ConferenceUpdateModel data, Principal authentication) {
		logger.debug("Update configureConference {}", data);
		RequestResponse returnValue = new RequestResponse();

		Optional<ConfigureConference> configureConference = conferenceRepository.findById(data.getModId());

		// This is the same ownership rule as in reschedule: the room's creator must match the
		// principal name, or the caller gets the not-found answer.
		if (!configureConference.isPresent() || !isOwnedBy(configureConference.get(), authentication)) {
			returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
			returnValue.setMessage("Not Found");
			returnValue.setMessageDetail("configureConference Not Found");
			logger.info(returnValue.getMessage());
			return returnValue;
		}

		// Status "C" is the value getConferenceList excludes, so a cancelled conference drops out
		// of the upcoming-date list. The record itself is kept, not deleted.
		configureConference.get().setStatus("C");
		configureConference.get()
				.setModifiedBy(authentication.getName());
		configureConference.get().setModifiedOn(LocalDateTime.now());

		List<ConferenceParticipant> list = conferenceParticipantRepository.findByConfigureConferrerId(data.getModId());
		if (list != null && !list.isEmpty()) {
			for (ConferenceParticipant conferenceParticipant : list) {
				EmailDetail emailDetails = new EmailDetail();
				emailDetails.setType("conf");
				emailDetails.setAccessCode(conferenceParticipant.getAccessCode());
				emailDetails.setConferencePassword(conferenceParticipant.getConferencePassword());
				emailDetails.setCreatedTime(LocalDateTime.now());
				emailDetails.setEmailId(conferenceParticipant.getEmailId());
				emailDetails.setMailSubject("cancel");
				emailDetails.setParticipant(conferenceParticipant.getParticipantName());
				// Cancel emails take the date and times from the stored conference, so every field
				// is filled whatever the request carried.
				emailDetails.setMeetingDate(configureConference.get().getScheduledDate());
				emailDetails.setMeetingFromTime(configureConference.get().getFromTime());
				emailDetails.setMeetingToTime(configureConference.get().getToTime());

				emailDetailsRepository.save(emailDetails);

			}
		} else {
			// As in reschedule, "Updated" below replaces this message, so an empty participant
			// list still reports OK.
			returnValue.setMessage("Participant list is empty");
			logger.error("unable to fetch data: " + returnValue.getMessage());
		}

		conferenceRepository.save(configureConference.get());

		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Updated");
		returnValue.setMessageDetail("Conference canceled Successfully");
		logger.info(returnValue.getMessageDetail());
		return returnValue;
	}

	/**
	 * Here we will provide response data associated with schedule date week wise
	 * 
	 * @param date
	 * @return ConferenceMeetingModel
	 */
	public RequestResponse getWeekOfData(ConferenceDateModel date, Principal authentication) {
		RequestResponse returnValue = new RequestResponse();
		List<ConferenceMeetingModel> addValue = new ArrayList<>();
		try {
			// A null date ends with RECORDS_NOT_FOUND and "Enter valid date" without querying.
			if (date.getScheduledDate() != null && !date.getScheduledDate().equals("")) {
				// getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so the range
				// is always the Monday-to-Sunday week that holds the date. For a Wednesday (3),
				// the start is 2 days back and the end 4 days ahead.
				LocalDate startDate = date.getScheduledDate()
						.minusDays(date.getScheduledDate().getDayOfWeek().getValue() - 1);
				LocalDate endDate = date.getScheduledDate()
						.plusDays(7 - date.getScheduledDate().getDayOfWeek().getValue());
				// Spring Data's Between is inclusive at both ends, so meetings on the Monday and
				// the Sunday are included.
				List<ConferenceDetails> results = conferenceDetailsRepository
						.findAllByMeetingScheduledDateBetweenOrderByMeetingScheduledDate(startDate, endDate);
				// The emptiness test runs before the ownership filter. A week with meetings only
				// by other users returns OK with an empty list, while a week with no meetings at
				// all returns RECORDS_NOT_FOUND.
				if (!results.isEmpty()) {
					for (ConferenceDetails meetingInfo : results) {
						// Rows are kept only when their creator equals the caller's name. A row
						// with a null creator throws here, and the whole call ends in
						// UNKNOWN_ERROR.
						if(meetingInfo.getCreatedBy().equals(authentication.getName())) {
							ConferenceMeetingModel data = new ConferenceMeetingModel();
							data.setId(meetingInfo.getId());
							data.setRoomName(meetingInfo.getRoomName());
							data.setBeepInterval(meetingInfo.getBeepInterval());
							data.setRetryCount(meetingInfo.getRetryCount());
							data.setDidMapping(meetingInfo.getDidMapping());
							data.setMeetingScheduledDate(meetingInfo.getMeetingScheduledDate());
							data.setFromTime(meetingInfo.getFromTime());
							data.setToTime(meetingInfo.getToTime());
							data.setVoiceRecognition(meetingInfo.getVoiceRecognition());
							data.setPasswordRequired(meetingInfo.getPasswordRequired());
							data.setNameAnnouncementRequired(meetingInfo.getNameAnnouncementRequired());
							data.setMeetingType(meetingInfo.getMeetingType());
							// conferenceRetryCount is filled from the same view column as
							// retryCount above, so the two always match.
							data.setConferenceRetryCount(meetingInfo.getRetryCount());
							data.setRetryDelay(meetingInfo.getRetryDelay());
							data.setRecording(meetingInfo.getRecording());
							data.setConferenceType(meetingInfo.getConferenceType());
							data.setCoralConfGreetingsPath(meetingInfo.getCoralConfGreetingsPath());
							data.setParticipantName(meetingInfo.getParticipantName());
							data.setEmailId(meetingInfo.getEmailId());
							data.setMobileNumber(meetingInfo.getMobileNumber());
							data.setExtensions(meetingInfo.getExtensions());
							data.setAccessCode(meetingInfo.getAccessCode());
							data.setStatus(meetingInfo.getStatus());
							data.setRPtt(meetingInfo.getRPtt());
							data.setModId(meetingInfo.getModId());
							data.setPId(meetingInfo.getPId());
							addValue.add(data);
						}
					}
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Records Found");
					returnValue.setData(addValue);
					logger.info(returnValue.getMessage());
				} else {
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("data not present");
					logger.info(returnValue.getMessage());
				}
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Enter valid date");
				logger.info(returnValue.getMessage());
			}

		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to retrieve records");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessage(), e);
		}
		return returnValue;
	}

	/**
	 * This method will provide data associated with schedule date month wise
	 *
	 * @param date
	 * @return data
	 */
	public RequestResponse getMonthOfData(ConferenceDateModel date, Principal authentication) {
		RequestResponse returnValue = new RequestResponse();
		List<ConferenceMeetingModel> addValue = new ArrayList<>();

		try {
			if (date.getScheduledDate() != null) {
				// The range runs from the first to the last day of the date's month, with both
				// ends inclusive.
				LocalDate startDate = date.getScheduledDate().withDayOfMonth(1);
				// Adding the month before jumping to day 1 copes with month lengths. From January
				// 31, plusMonths gives the last day of February, withDayOfMonth(1) gives February
				// 1, and minusDays(1) gives January 31. Any February date in a leap year ends the
				// range on the 29th.
				LocalDate endDate = date.getScheduledDate().plusMonths(1).withDayOfMonth(1).minusDays(1);

				List<ConferenceDetails> results = conferenceDetailsRepository
						.findAllByMeetingScheduledDateBetweenOrderByMeetingScheduledDate(startDate, endDate);
				
				// As with the week query, an OK status can carry an empty list when every meeting
				// in the month belongs to other users.
				if (!results.isEmpty()) {
					for (ConferenceDetails meetingInfo : results) {
						// The ownership filter matches the week query, and a null creator on any
						// row ends the call in UNKNOWN_ERROR.
						if(meetingInfo.getCreatedBy().equals(authentication.getName())) {
							ConferenceMeetingModel data = new ConferenceMeetingModel();
							data.setId(meetingInfo.getId());
							data.setRoomName(meetingInfo.getRoomName());
							data.setBeepInterval(meetingInfo.getBeepInterval());
							data.setRetryCount(meetingInfo.getRetryCount());
							data.setDidMapping(meetingInfo.getDidMapping());
							data.setMeetingScheduledDate(meetingInfo.getMeetingScheduledDate());
							data.setFromTime(meetingInfo.getFromTime());
							data.setToTime(meetingInfo.getToTime());
							data.setVoiceRecognition(meetingInfo.getVoiceRecognition());
							data.setPasswordRequired(meetingInfo.getPasswordRequired());
							data.setNameAnnouncementRequired(meetingInfo.getNameAnnouncementRequired());
							data.setMeetingType(meetingInfo.getMeetingType());
							data.setConferenceRetryCount(meetingInfo.getRetryCount());
							data.setRetryDelay(meetingInfo.getRetryDelay());
							data.setRecording(meetingInfo.getRecording());
							data.setConferenceType(meetingInfo.getConferenceType());
							data.setCoralConfGreetingsPath(meetingInfo.getCoralConfGreetingsPath());
							data.setParticipantName(meetingInfo.getParticipantName());
							data.setEmailId(meetingInfo.getEmailId());
							data.setMobileNumber(meetingInfo.getMobileNumber());
							data.setExtensions(meetingInfo.getExtensions());
							data.setAccessCode(meetingInfo.getAccessCode());
							data.setStatus(meetingInfo.getStatus());
							data.setRPtt(meetingInfo.getRPtt());
							data.setModId(meetingInfo.getModId());
							data.setPId(meetingInfo.getPId());
							addValue.add(data);
						}
					}
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Records Found");
					returnValue.setData(addValue);
					logger.info(returnValue.getMessage());
				} else {
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("Data not present for the month");
					logger.info(returnValue.getMessage());
				}
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Enter valid date");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to retrieve records");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessage(), e);
		}

		return returnValue;
	}
	/**
	 * This method is using to get data associated with schedule date
	 * 
	 * @param date
	 * @return ConferenceMeetingModel
	 */
	public RequestResponse getRecordsForDay(ConferenceDateModel date, Principal authentication) {
		RequestResponse returnValue = new RequestResponse();
		List<ConferenceMeetingModel> addValue = new ArrayList<>();

		try {
			// Only a null date is rejected. Any other date, past or future, is queried as given.
			if (date.getScheduledDate() != null) {

				LocalDate selectedDate = date.getScheduledDate();

				// The view is matched on the exact day, with no status filter in the query.
				List<ConferenceDetails> results = conferenceDetailsRepository.findByMeetingScheduledDate(selectedDate);

				if (!results.isEmpty()) {
					for (ConferenceDetails meetingInfo : results) {
						// Rows from other creators are skipped, so the OK result may hold fewer
						// entries than the query returned, or none.
						if(meetingInfo.getCreatedBy().equals(authentication.getName())) {
							ConferenceMeetingModel data = new ConferenceMeetingModel();
							data.setId(meetingInfo.getId());
							data.setRoomName(meetingInfo.getRoomName());
							data.setBeepInterval(meetingInfo.getBeepInterval());
							data.setRetryCount(meetingInfo.getRetryCount());
							data.setDidMapping(meetingInfo.getDidMapping());
							data.setMeetingScheduledDate(meetingInfo.getMeetingScheduledDate());
							data.setFromTime(meetingInfo.getFromTime());
							data.setToTime(meetingInfo.getToTime());
							data.setVoiceRecognition(meetingInfo.getVoiceRecognition());
							data.setPasswordRequired(meetingInfo.getPasswordRequired());
							data.setNameAnnouncementRequired(meetingInfo.getNameAnnouncementRequired());
							data.setMeetingType(meetingInfo.getMeetingType());
							data.setConferenceRetryCount(meetingInfo.getRetryCount());
							data.setRetryDelay(meetingInfo.getRetryDelay());
							data.setRecording(meetingInfo.getRecording());
							data.setConferenceType(meetingInfo.getConferenceType());
							data.setCoralConfGreetingsPath(meetingInfo.getCoralConfGreetingsPath());
							data.setParticipantName(meetingInfo.getParticipantName());
							data.setEmailId(meetingInfo.getEmailId());
							data.setMobileNumber(meetingInfo.getMobileNumber());
							data.setExtensions(meetingInfo.getExtensions());
							data.setAccessCode(meetingInfo.getAccessCode());
							data.setStatus(meetingInfo.getStatus());
							data.setRPtt(meetingInfo.getRPtt());
							data.setModId(meetingInfo.getModId());
							data.setPId(meetingInfo.getPId());
							addValue.add(data);
						}

					}
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Records Found");
					returnValue.setData(addValue);
					logger.info(returnValue.getMessage());
				} else {
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("No records found for the selected date");
					logger.info(returnValue.getMessage());
				}
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Enter valid date");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to retrieve records");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessage(), e);
		}
		return returnValue;
	}
	
	/**
	 * This method is using to fetch all upcoming conferences
	 *  
	 * @return ConferenceMeetingModel
	 */
	public RequestResponse getRecordsFromToday(Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		List<ConferenceMeetingModel> addValue = new ArrayList<>();

		try {
			// LocalDate.now() uses the server's default time zone, so "today" follows the server
			// clock, not the caller's.
			LocalDate today = LocalDate.now();

			// Only a lower bound is applied, so the result covers every future meeting in the
			// view, sorted by scheduled date.
			List<ConferenceDetails> results = conferenceDetailsRepository
					.findAllByMeetingScheduledDateGreaterThanEqualOrderByMeetingScheduledDate(today);

			if (!results.isEmpty()) {
				for (ConferenceDetails meetingInfo : results) {
					// The principal's name is the only filter on ownership. Rows come back in date
					// order, and that order is kept in the response list.
					if(meetingInfo.getCreatedBy().equals(principal.getName())) {
						ConferenceMeetingModel data = new ConferenceMeetingModel();
						data.setId(meetingInfo.getId());
						data.setRoomName(meetingInfo.getRoomName());
						data.setBeepInterval(meetingInfo.getBeepInterval());
						data.setRetryCount(meetingInfo.getRetryCount());
						data.setDidMapping(meetingInfo.getDidMapping());
						data.setMeetingScheduledDate(meetingInfo.getMeetingScheduledDate());
						data.setFromTime(meetingInfo.getFromTime());
						data.setToTime(meetingInfo.getToTime());
						data.setVoiceRecognition(meetingInfo.getVoiceRecognition());
						data.setPasswordRequired(meetingInfo.getPasswordRequired());
						data.setNameAnnouncementRequired(meetingInfo.getNameAnnouncementRequired());
						data.setMeetingType(meetingInfo.getMeetingType());
						data.setConferenceRetryCount(meetingInfo.getRetryCount());
						data.setRetryDelay(meetingInfo.getRetryDelay());
						data.setRecording(meetingInfo.getRecording());
						data.setConferenceType(meetingInfo.getConferenceType());
						data.setCoralConfGreetingsPath(meetingInfo.getCoralConfGreetingsPath());
						data.setParticipantName(meetingInfo.getParticipantName());
						data.setEmailId(meetingInfo.getEmailId());
						data.setMobileNumber(meetingInfo.getMobileNumber());
						data.setExtensions(meetingInfo.getExtensions());
						data.setAccessCode(meetingInfo.getAccessCode());
						data.setStatus(meetingInfo.getStatus());
						data.setRPtt(meetingInfo.getRPtt());
						data.setModId(meetingInfo.getModId());
						data.setPId(meetingInfo.getPId());
						addValue.add(data);
					}

				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("Records Found");
				returnValue.setData(addValue);
				logger.info(returnValue.getMessage());
			} else {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("No records found from today's date");
				logger.info(returnValue.getMessage());
			}
		} catch (Exception e) {
			returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
			returnValue.setMessage("Unable to retrieve records");
			returnValue.setMessageDetail("Contact the administrator");
			logger.error(returnValue.getMessage(), e);
		}
		return returnValue;
	}

	/**
	 * To provide the conference rooms created by the logged in user
	 * 
	 * @return ConferenceReturnModel
	 */
	public RequestResponse getLoggedUserConference(Principal principal) {
		// There is no catch and no else branch. An empty room list returns a response with no
		// status or message, and repository exceptions reach the caller.
		RequestResponse returnValue = new RequestResponse();
		List<ConferenceReturnModel> addValue = new ArrayList<>();
		// The list holds the ConferenceRoom rows whose creator equals the caller's name.
		List<ConferenceRoom> listOfParticipant = conferenceRoomRepository.findByCreatedBy(principal.getName());
		if (!listOfParticipant.isEmpty()) {
			for (ConferenceRoom row : listOfParticipant) {
				ConferenceReturnModel data = new ConferenceReturnModel();
				data.setAccessCode(row.getAccessCode());
				data.setLoggedUserName(row.getCreatedBy());
				// The display label joins the access code and room name with a hyphen. For
				// example, access code 4521 and room Sales give "4521-Sales".
				data.setMeetingNameWithAccessCode(row.getAccessCode() + "-" + row.getRoomName());
				data.setRoomName(row.getRoomName());
				addValue.add(data);
			}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Records Found");
			returnValue.setData(addValue);
			logger.info(returnValue.getMessage());
		}
		return returnValue;
	}

	/**
	 * Ownership is decided by the conference's room, not the conference row. It is true only when
	 * the room exists and its creator equals the principal's name, so a room id with no matching
	 * room makes both update methods answer not found.
	 */
	private boolean isOwnedBy(ConfigureConference conference, Principal principal) {
		Optional<ConferenceRoom> room = conferenceRoomRepository.findById(conference.getRoomId());
		return room.isPresent() && principal.getName().equals(room.get().getCreatedBy());
	}

}
