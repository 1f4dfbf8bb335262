/*
 * Creates, edits, lists and deletes conference meetings, each stored as a room row, a
 * configuration row sharing the room's four-digit access code, and participant rows that each
 * carry their own four-digit password and an EmailDetail record. The listing methods copy these
 * rows, or the ConferenceDetails view, into response models, filtering by creator, status, zone,
 * mode or schedule. Recording, backup and restore work on one folder per access code under the
 * server's recordings directory, using shell commands run through BashCmd. Backups and restores
 * run on a five-thread pool and report progress through a PdfReportFilters row keyed by a UUID.
 * Quick-created meetings keep their participants as JSON in the room row; creating one or changing
 * its status raises a TrainAlert, and these calls and dispatcher joins push events to matched
 * users or to every user in the room's zone.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.service;

import com.welrozo.db.billing.main.entity.PdfReportFilters;
import com.welrozo.db.billing.main.repository.PdfReportRepository;
import com.welrozo.db.telemetry.main.entity.TrainAlert;
import com.welrozo.db.telephony.main.entity.Channels;
import com.welrozo.db.telephony.main.entity.McxParticipant;
import com.welrozo.db.telephony.main.repository.ChannelsRepository;
import com.welrozo.db.telephony.main.repository.McxParticipantRepository;
import com.welrozo.db.telephony.pbx.entity.ConferenceParticipant;
import com.welrozo.db.telephony.pbx.entity.ConferenceRoom;
import com.welrozo.db.telephony.pbx.entity.ConfigureConference;
import com.welrozo.db.telephony.pbx.entity.EmailDetail;
import com.welrozo.db.telephony.pbx.entity.view.ConferenceBackupView;
import com.welrozo.db.telephony.pbx.entity.view.ConferenceDetails;
import com.welrozo.db.telephony.pbx.repository.ConferenceBackupViewRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceDetailsRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceParticipantRepository;
import com.welrozo.db.telephony.pbx.repository.ConferenceRoomRepository;
import com.welrozo.db.telephony.pbx.repository.ConfigureConferenceRepository;
import com.welrozo.db.telephony.pbx.repository.EmailDetailRepository;
import com.welrozo.db.telephony.pbx.specification.ConferenceBackupViewSpecification;
import com.welrozo.db.telephony.pbx.specification.ConferenceMeetingSpecification;
import com.welrozo.db.telephony.pbx.specification.ConferenceRoomSpecification;
import com.welrozo.db.telephony.uc.entity.view.ConfPhoneBook;
import com.welrozo.db.telephony.uc.repository.ConfPhoneBookRepository;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DateFormatUtility;
import com.welrozo.helper.DbUtility;
import com.welrozo.helper.EventDetail;
import com.welrozo.helper.EventNotification;
import com.welrozo.helper.EventNotifyModel;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.Messaging;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ActiveConfModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConfRecListModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConfRecProcessModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConferenceMeetingModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConferenceRecordingModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ExternalParticipantModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MeetingAddressedModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MeetingAndActiveParticipantModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MeetingDetailModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MeetingStatusUpdateModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MemberListModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ParticipantModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.PastMeetingModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.RdSOMeetingModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.RecBackupModel;
import com.welrozo.service.pbx.extension.service.ExtensionSecondaryService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.syncData.service.RestoreByClusterService;
import com.welrozo.service.telemetry.main.trainAlert.service.TrainAlertService;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.exception.DataException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ConferenceMeetingService {
	/**
	 * Shared by createBackupFileAsync and restoreBackup. At most five backup or restore jobs run
	 * at once, and further submissions wait in the pool's queue. The pool belongs to this
	 * singleton service, so jobs keep running after the HTTP request that started them has been
	 * answered.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	private static final Logger logger = LogManager.getLogger(ConferenceMeetingService.class);

	@Autowired
	ConferenceDetailsRepository conferenceRoomParticipantRepository;

	@Autowired
	DbUtility db;

	@Autowired
	ConferenceRoomRepository conferenceRoomRepository;

	@Autowired
	ConfigureConferenceRepository configureConferenceRepository;

	@Autowired
	ConferenceParticipantRepository conferenceParticipantRepository;

	@Autowired
	EmailDetailRepository emailDetailsRepository;

	@Autowired
	UserRepository userRepository;

	@Autowired
	UserService userService;
	
	@Autowired
	BashCmd command;

	@Autowired
	ConfPhoneBookRepository confPhoneBookRepository;
	
	@Autowired
	ConferenceBackupViewRepository conferenceBackupViewRepository;
	
	@Autowired
	BashCmd executer;
	
	@Autowired
	PdfReportRepository pdfReportRepository;
	
	@Autowired
	DateFormatUtility dateFormatUtility;
	
	@Autowired
	ChannelsRepository channelsRepository;
	
	@Autowired
	ExtensionSecondaryService extensionSecondaryService;
	
	@Autowired
	TrainAlertService trainAlertService;
	
	@Autowired
	ExtensionsService extensionsService;
	
	@Autowired
	McxParticipantRepository mcxParticipantRepository;
	
	@Autowired
	RestoreByClusterService restoreByClusterService;
	
	@Value("${freeSpace.size}")
	private Integer freeSpace;
	
	private static final  String txtFile = "backupFile.txt";
	
	/**
	 * Target folder for tar archives. The trailing slash matters because archive names are
	 * appended directly to it, and createRestore checks resolved paths against it so that a
	 * restore reads only from this folder.
	 */
	private static final String backupFilePath="/mnt/backupfiles/";
	
	/**
	 * Pages the ConferenceDetails view with filters built from the request. A sort direction other
	 * than asc or desc leaves the results unsorted, and a page size of 0 becomes 10. The response
	 * status is never set here, only data and message.
	 */
	public RequestResponse getListOfMeetings(SearchRequest searchRequestData) {
		RequestResponse returnValue = new RequestResponse();
		db.initializeSequenceForCofigureConference();
		db.initializeSequenceForConferenceRoom();
		Specification<ConferenceDetails> filters = ConferenceMeetingSpecification.generateFilters(searchRequestData);

		Sort sort = null;
		// sortDirection is compared case-sensitively and must be non-null, so 'ASC' falls through
		// to the unsorted query.
		if (searchRequestData.sortDirection.equals("asc")) {
			sort = Sort.by(searchRequestData.sortBy).ascending();
		} else if (searchRequestData.sortDirection.equals("desc")) {
			sort = Sort.by(searchRequestData.sortBy).descending();
		}
		Page<ConferenceDetails> page = null;
		if (sort == null) {
			page = conferenceRoomParticipantRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
		} else {
			page = conferenceRoomParticipantRepository.findAll(filters,PageRequest.of(searchRequestData.getCurrentPage().intValue(),searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue(), sort));
		}
		SearchResponse responseData = new SearchResponse();
		// The query still runs with the requested page, so an out-of-range page returns no rows.
		// The reported page is reset to 0 only when it is strictly greater than the page total:
		// page 7 of 3 reports 0, but page 3 of 3, one past the last zero-based page, still reports
		// 3.
		responseData.setCurrentPage(
				searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
		responseData.setPageSize(page.getSize());
		responseData.setTotalPages(page.getTotalPages());
		responseData.setTotalRecords(page.getTotalElements());
		responseData.setCurrentPageData(page.getContent());
		returnValue.setData(responseData);
		returnValue.setMessage("List of Filtered Data");
		logger.info(returnValue.getMessage());
		return returnValue;
	}

	/**
	 * nextInt(9000) yields 0 to 8999, and adding 1000 gives a value from 1000 to 9999 that always
	 * has four digits: 0 becomes 1000 and 8999 becomes 9999. The same generator supplies access
	 * codes and every participant's conference password, and each call creates a new Random.
	 */
	public Long generateFourDigitRandom() {
		Random random = new Random();
		int randomValue = random.nextInt(9000) + 1000;
		return Long.parseLong(String.valueOf(randomValue));		
	}

	/**
	 * Draws codes until no room row has the code, so the result differs from every stored room's
	 * code at the moment of the check. With only 9000 possible values, more draws are needed as
	 * rooms accumulate, and the loop cannot end once all 9000 codes are taken.
	 */
	private String generateUniqueAccessCode() {
		String code;
		do {
			code = String.valueOf(generateFourDigitRandom());
		} while (!conferenceRoomRepository.findByAccessCode(code).isEmpty());
		return code;
	}
	
	@Transactional("switchTransactionManager")
	public RequestResponse createNewConferenceMeeting(ConferenceMeetingModel data, Principal principal) {
		RequestResponse returnValue = new RequestResponse();
		try {
			// The name is checked in its stored form, with spaces already turned into underscores,
			// so 'Team Sync' and 'Team_Sync' count as the same meeting.
			Optional<ConferenceRoom> sameRoomName = conferenceRoomRepository.findByRoomName(replaceRoomNameForCreate(data.getRoomName()));
			if(sameRoomName.isPresent()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Same meeting name already exist");
				returnValue.setMessageDetail("Select different name for new meeting");
				return returnValue;
			}
			db.initializeSequenceForCofigureConference();
			db.initializeSequenceForConferenceRoom();

			// Both ids are predicted as the current maximum plus one before anything is saved, or
			// 1 on an empty table. The configuration's roomId, every participant's
			// configureConferrerId and the greeting path all use these predictions, so they point
			// at the right rows only when the saves below receive exactly these ids.
			Integer roomId = conferenceRoomRepository.findMaxId() != null ? (conferenceRoomRepository.findMaxId().intValue() + 1) : 1;

			Integer conferenceId = configureConferenceRepository.findMaxId() != null ? (configureConferenceRepository.findMaxId().intValue() + 1) : 1;
			// One access code is shared by the room, the configuration and every participant. It
			// also names the recordings folder that recording, listing, backup and restore use
			// later.
			String accessCode=generateUniqueAccessCode();

			ConferenceRoom confRoom = new ConferenceRoom();
			confRoom.setCreatedBy(principal.getName());
			confRoom.setCreatedOn(LocalDateTime.now());
			confRoom.setDidMapping(data.getDidMapping());
			confRoom.setRoomName(replaceRoomNameForCreate(data.getRoomName()));
			confRoom.setBeepInterval(data.getBeepInterval());
			confRoom.setRetryCount(data.getRetryCount());
			confRoom.setFromTime(data.getFromTime());
			confRoom.setToTime(data.getToTime());
			confRoom.setMaxParticipants(data.getMaxParticipants());
			confRoom.setAuthenticationRetry(data.getAuthenticationRetry());
			confRoom.setDetail(data.getDetail());
			confRoom.setActive(true);
			// The room's authentication retry always ends up as 1, because this second set
			// overrides the request value set above. The request's value reaches participants
			// instead, as their dial try count.
			confRoom.setAuthenticationRetry(1);
			confRoom.setAccessCode(accessCode);
			// The room is saved first; the configuration below refers to it only through the
			// predicted roomId.
			conferenceRoomRepository.save(confRoom);
		
			ConfigureConference conference = new ConfigureConference();
			conference.setCreatedBy(principal.getName());
			conference.setCreatedOn(LocalDateTime.now());
			conference.setScheduledDate(data.getMeetingScheduledDate());
			conference.setScheduledToDate(data.getScheduledToDate());
			conference.setFromTime(data.getFromTime());
			conference.setToTime(data.getToTime());
			conference.setMainModerator(principal.getName());
			conference.setRoomId(roomId);
			conference.setAccessCode(accessCode);
			conference.setRetryCount(data.getRetryCount());
			// Boolean request flags are unboxed to 1 or 0. A null flag throws here, and the whole
			// call ends in the error response.
			conference.setVoiceRecognition(data.getVoiceRecognition() ? 1 : 0);
			conference.setPasswordRequired(data.getPasswordRequired() ? 1 : 0);
			conference.setNameAnnouncementRequired(data.getNameAnnouncementRequired() ? 1 : 0);
			// Meeting type sets at most one of the two flags. 'Dialer Assisted' sets
			// dialerAssisted, 'Meet Me Conference' sets meetMeConference, and any other text
			// leaves both at 0.
			conference.setDialerAssisted(
					"Dialer Assisted".equals(data.getMeetingType()) ? 1 : 0);
			conference.setMeetMeConference(
					"Meet Me Conference".equals(data.getMeetingType()) ? 1 : 0);
			conference.setRetryDelay(data.getRetryDelay());
			conference.setRecording(data.getRecording() ? 1 : 0);
			conference.setSource("uc");
			// Any conference type other than 'v', including null, is stored as 'a'.
			conference.setConferenceType("v".equals(data.getConferenceType())
					? "v"
					: "a");
			conference.setRPtt(data.getRPtt() ? 1 : 0);
			// The greeting name uses the predicted conference id, the same conf_<max+1>.wav name
			// that uploadWavFile gives a greeting uploaded without a record id. With a current
			// maximum of 41, both produce conf_42.wav.
			conference.setCoralConfGreetingsPath("ivr/conf_" + conferenceId + ".wav");
			conference.setStatus("N");
			conference.setActive(true);
			// getConferenceMode must be non-null because equals is called on it. Anything other
			// than 'C' is stored as 'I'.
			conference.setConferenceMode(
					data.getConferenceMode().equals("C")
							? "C"
							: "I");
			configureConferenceRepository.save(conference);
			// The creator's account must exist, since get() is called on the result. Without it
			// the call ends in the error response.
			Optional<User> userData = userRepository.findByUsername(principal.getName());
			// The creator is saved first as moderator: participant type 1, moderator record 1,
			// reminder dial on. updateMeetingRoomDetails later finds this row by participant type
			// 1 and keeps it when it replaces the other participants.
			saveParticipant(principal.getName(),userData.get(),accessCode,
					confRoom.getId(),true,data.getRetryDelay(),data.getMeetingScheduledDate(),data.getScheduledToDate(),data.getFromTime(),data.getToTime(),data.getAuthenticationRetry(),conferenceId,confRoom.getRoomName());

			// Entries of type 'U' must match both username and contact number, otherwise they are
			// skipped without error. Entries of type 'D' are looked up by phone-book id and must
			// exist. Entries of any other member type are ignored.
			for (MemberListModel memberModel : data.getParticipantList()) {
				if (memberModel.getMemberType().equals("U")) {
					Optional<User> userInfo = userRepository.findByUsernameAndContactNo(memberModel.getUsername(), memberModel.getExtension());
					userInfo.ifPresent(user -> saveParticipant( principal.getName(),userInfo.get(), accessCode,
							confRoom.getId(), false, data.getRetryDelay(), data.getMeetingScheduledDate(),data.getScheduledToDate(),data.getFromTime(),data.getToTime(),data.getAuthenticationRetry(),conferenceId,confRoom.getRoomName()));
				}
				else if(memberModel.getMemberType().equals("D")) {
					Optional<ConfPhoneBook> directoryData = confPhoneBookRepository.findById(memberModel.getId());
					saveDirectoryMember(principal.getName(),accessCode,directoryData.get(),roomId,conferenceId,data.getRetryDelay(),data.getAuthenticationRetry(),data.getMeetingScheduledDate(),data.getFromTime(),data.getToTime(),data.getScheduledToDate(),confRoom.getRoomName());
				}
			}

			// External participants get member type 'O' and reminder dial off. Their mobile number
			// is the meeting-level mobile number from the request, while the extension comes from
			// each entry.
			if(!data.getExternalParticipant().isEmpty()) {
				for(ExternalParticipantModel manualUser : data.getExternalParticipant()) {
					ConferenceParticipant participant = new ConferenceParticipant();
					participant.setCreatedBy(principal.getName());
					participant.setCreatedOn(LocalDateTime.now());
					participant.setConfigureConferrerId(conferenceId);
					participant.setParticipantName(manualUser.getUsername());
					participant.setAccessCode(accessCode);
					// Each participant gets its own password, and the email record below copies
					// that same value, so the mail and the participant row agree.
					participant.setConferencePassword(String.valueOf(generateFourDigitRandom()));
					participant.setMobileNumber(data.getMobileNumber());
					participant.setExtensions(manualUser.getExtension());
					participant.setRemainderDial(false);
					participant.setIsModeratorRecord(0);
					participant.setParticipantType(0);
					participant.setRetryDelay(data.getRetryDelay());
					participant.setDialTry(data.getAuthenticationRetry());
					participant.setMemberType("O");
					
					EmailDetail email =new EmailDetail();
					email.setCreatedTime(LocalDateTime.now());
					email.setType("conf");
					email.setMeetingDate(data.getMeetingScheduledDate());
					email.setMeetingFromTime(data.getFromTime());
					email.setMeetingToTime(data.getToTime());
					email.setParticipant(manualUser.getUsername());
					email.setAccessCode(accessCode);
					email.setConferencePassword(participant.getConferencePassword());
					email.setMailSubject(confRoom.getRoomName());
					email.setFromUser(principal.getName());

					emailDetailsRepository.save(email);
					conferenceParticipantRepository.save(participant);
				}
			}

			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Meeting created successfully");
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Failed to create meeting: {}", e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Failed to create meeting");
		}
		return returnValue;
	}

	/**
	 * Applies a partial edit to an existing meeting. It needs the room, its configuration and the
	 * moderator participant of type 1, and answers with a specific error for whichever of the
	 * three is missing. Null fields in the request keep the stored value. Only DataException is
	 * caught here, so other runtime exceptions reach the caller.
	 */
	public RequestResponse updateMeetingRoomDetails(ConferenceMeetingModel data, Principal authentication) {
		RequestResponse returnValue = new RequestResponse();
		try {
			Optional<ConferenceRoom> room = conferenceRoomRepository.findById(data.getId());

			if(room.isPresent()) {
				Optional<ConfigureConference> conference = configureConferenceRepository.findByRoomId(room.get().getId());
				if (conference.isPresent()) {
					Optional<ConferenceParticipant> moderator = conferenceParticipantRepository.findByConfigureConferrerIdAndParticipantType( conference.get().getId(), 1);
					if (moderator.isPresent()) {
						ConferenceParticipant participant = moderator.get();
						if(data.getParticipantName()!=null) {
							participant.setParticipantName(data.getParticipantName());
						}
						if(data.getEmailId()!=null) {
							participant.setEmailId(data.getEmailId());
						}
						if(data.getMobileNumber()!=null) {
							participant.setMobileNumber(data.getMobileNumber());
						}
						if(data.getExtensions()!=null) {
							participant.setExtensions(data.getExtensions());						
						}

						ConfigureConference conferenceData = conference.get();
						if(data.getMeetingScheduledDate()!=null) {
							conferenceData.setScheduledDate(data.getMeetingScheduledDate());
						}
						if(data.getScheduledToDate()!=null) {
							conferenceData.setScheduledToDate(data.getScheduledToDate());
						}
						// From and to times are written to both the configuration and the room, so
						// the two rows keep the same schedule window.
						if(data.getFromTime()!=null) {
							conferenceData.setFromTime(data.getFromTime());
						}
						if(data.getToTime()!=null) {
							conferenceData.setToTime(data.getToTime());
						}
						if(data.getVoiceRecognition()!=null) {
							if(data.getVoiceRecognition().equals(true)) {
								conferenceData.setVoiceRecognition(1);	
							}else if(data.getVoiceRecognition().equals(false)){
								conferenceData.setVoiceRecognition(0);
							}
							
						}
						if(data.getPasswordRequired()!=null) {
							if(data.getPasswordRequired().equals(true)) {
								conferenceData.setPasswordRequired(1);	
							}else if(data.getPasswordRequired().equals(false)) {
								conferenceData.setPasswordRequired(0);
							}
							
						}
						if(data.getNameAnnouncementRequired()!=null) {
							if(data.getNameAnnouncementRequired().equals(true)) {
								conferenceData.setNameAnnouncementRequired(1);	
							}else if(data.getNameAnnouncementRequired().equals(false)) {
								conferenceData.setNameAnnouncementRequired(0);
							}
							
						}
						// The configuration's retry count comes from conferenceRetryCount, while
						// the room's retry count below comes from retryCount. The two request
						// fields are independent.
						if(data.getConferenceRetryCount()!=null) {
							conferenceData.setRetryCount(data.getConferenceRetryCount());
						}
						if(data.getRetryDelay()!=null) {
							conferenceData.setRetryDelay(data.getRetryDelay());
						}
						if(data.getRecording()!=null) {
							if(data.getRecording().equals(true)) {
								conferenceData.setRecording(1);	
							}else if(data.getRecording().equals(false)) {
								conferenceData.setRecording(0);
							}
							
						}
						// When a meeting type is given, both flags are rewritten, so any text
						// other than the two known names clears both.
						if(data.getMeetingType()!=null) {
							if(data.getMeetingType().equals("Dialer Assisted")) {
								conferenceData.setDialerAssisted(1);	
							}else {
								conferenceData.setDialerAssisted(0);
							}
							if(data.getMeetingType().equals("Meet Me Conference")) {
								conferenceData.setMeetMeConference(1);	
							}else {
								conferenceData.setMeetMeConference(0);
							}
						}
						if(data.getRPtt()!=null) {
							if(data.getRPtt().equals(true)) {
								conferenceData.setRPtt(1);	
							}else if(data.getRPtt().equals(false)) {
								conferenceData.setRPtt(0);
							}
							
						}
						if(data.getCoralConfGreetingsPath()!=null) {
							conferenceData.setCoralConfGreetingsPath(data.getCoralConfGreetingsPath());
						}
						// Here the default runs the other way from create: any conference type
						// other than 'a' becomes 'v'.
						if(data.getConferenceType()!=null) {
							
							if(data.getConferenceType().equals("a")) {
								conferenceData.setConferenceType("a");	
							}else {
								conferenceData.setConferenceType("v");
							}
						}
						// The mode changes only for exactly 'C' or 'I'; any other value keeps the
						// stored mode.
						if(data.getConferenceMode()!=null) {
							if(data.getConferenceMode().equals("C")) {
								conferenceData.setConferenceMode("C");	
							}else if(data.getConferenceMode().equals("I")){
								conferenceData.setConferenceMode("I");
							}
						}
						conferenceData.setModifiedBy(authentication.getName());
						conferenceData.setModifiedOn(LocalDateTime.now());
						
						ConferenceRoom roomData = room.get();
						// The room name is stored as sent. The space-to-underscore conversion that
						// create applies is not done here, and there is no duplicate-name check.
						if(data.getRoomName()!=null) {
							roomData.setRoomName(data.getRoomName());
						}
						if(data.getBeepInterval()!=null) {
							roomData.setBeepInterval(data.getBeepInterval());
						}
						if(data.getRetryCount()!=null) {
							roomData.setRetryCount(data.getRetryCount());
						}
						if(data.getFromTime()!=null) {
							roomData.setFromTime(data.getFromTime());
						}
						if(data.getToTime()!=null) {
							roomData.setToTime(data.getToTime());
						}
						if(data.getDidMapping()!=null) {
							roomData.setDidMapping(data.getDidMapping());
						}
						if(data.getDetail()!=null) {
							roomData.setDetail(data.getDetail());
						}

						// All three rows are saved before the participant list is rebuilt.
						conferenceRoomRepository.save(roomData);
						configureConferenceRepository.save(conferenceData);
						conferenceParticipantRepository.save(participant);
						// Participants are rebuilt only when the member list is non-empty. In that
						// case every row with moderator record 0 is deleted, which covers users,
						// directory members and externals, and the rows are recreated from both
						// lists. An empty member list leaves every participant unchanged, external
						// ones included.
						if (!data.getParticipantList().isEmpty() && moderator.isPresent()) {
							List<ConferenceParticipant> participants = conferenceParticipantRepository.findByConfigureConferrerIdAndIsModeratorRecord( moderator.get().getConfigureConferrerId(),0);
							if(!participants.isEmpty()) {
								for(ConferenceParticipant row : participants) {
									conferenceParticipantRepository.delete(row);
								}
							}
							for (MemberListModel memberModel : data.getParticipantList()) {
								if (memberModel.getMemberType().equals("U")) {
									Optional<User> userInfo = userRepository.findByUsername(memberModel.getUsername());
									// Users are matched by username only. The editing user is
									// skipped, so the moderator is not added again as an ordinary
									// participant. Unlike create, these rows get reminder dial on
									// and no retry delay or dial try.
									if (userInfo.isPresent() &&  !userInfo.get().getUsername().equals(authentication.getName())) {
										ConferenceParticipant newParticipant = new ConferenceParticipant();
										newParticipant.setCreatedBy(authentication.getName());
										newParticipant.setCreatedOn(LocalDateTime.now());
										newParticipant.setConfigureConferrerId(moderator.get().getConfigureConferrerId());
										newParticipant.setParticipantName(userInfo.get().getUsername());
										newParticipant.setEmailId(userInfo.get().getEmailId());
										newParticipant.setAccessCode(moderator.get().getAccessCode());
										newParticipant.setConferencePassword(String.valueOf(generateFourDigitRandom()));
										newParticipant.setMobileNumber(userInfo.get().getContactNo());
										newParticipant.setExtensions(userInfo.get().getContactNo());
										newParticipant.setRemainderDial(true);
										newParticipant.setIsModeratorRecord(0);
										newParticipant.setParticipantType(0);
										newParticipant.setMemberType("U");
										
										EmailDetail emailParticipant =new EmailDetail();
										emailParticipant.setCreatedTime(LocalDateTime.now());
										emailParticipant.setType("conf");
										emailParticipant.setEmailId(userInfo.get().getEmailId());
										emailParticipant.setMeetingDate(data.getMeetingScheduledDate());
										emailParticipant.setMeetingFromTime(data.getFromTime());
										emailParticipant.setMeetingToTime(data.getToTime());
										emailParticipant.setParticipant(data.getParticipantName());
										emailParticipant.setAccessCode(moderator.get().getAccessCode());
										emailParticipant.setConferencePassword(newParticipant.getConferencePassword());
										emailParticipant.setMailSubject(roomData.getRoomName());

										conferenceParticipantRepository.save(newParticipant);
										emailDetailsRepository.save(emailParticipant);

									}

								}
								else if(memberModel.getMemberType().equals("D")) {

									// Directory members are found here by extension, not by id as
									// in create. The first match is used, so the lookup must
									// return at least one entry.
									List<ConfPhoneBook> directoryData = confPhoneBookRepository.findByOffEXtn(memberModel.getExtension());
									ConfPhoneBook confPhoneBook=directoryData.get(0);
									ConferenceParticipant newParticipant = new ConferenceParticipant();
									newParticipant.setCreatedBy(authentication.getName());
									newParticipant.setCreatedOn(LocalDateTime.now());
									newParticipant.setConfigureConferrerId(moderator.get().getConfigureConferrerId());
									// A null or blank phone-book name falls back to the extension
									// as the participant name.
									if (confPhoneBook.getName() !=null && StringUtils.hasText((confPhoneBook.getName())) ) {
										newParticipant.setParticipantName(confPhoneBook.getName());
									}else {
										newParticipant.setParticipantName(confPhoneBook.getOffEXtn());
									}									
									newParticipant.setAccessCode(moderator.get().getAccessCode());
									newParticipant.setConferencePassword(String.valueOf(generateFourDigitRandom()));
									newParticipant.setMobileNumber(confPhoneBook.getOffEXtn());
									newParticipant.setExtensions(confPhoneBook.getOffEXtn());
									newParticipant.setRemainderDial(true);
									newParticipant.setIsModeratorRecord(0);
									newParticipant.setParticipantType(0);
									newParticipant.setMemberType("D");
									EmailDetail emailParticipant =new EmailDetail();
									emailParticipant.setCreatedTime(LocalDateTime.now());
									emailParticipant.setType("conf");
									emailParticipant.setMeetingDate(data.getMeetingScheduledDate());
									emailParticipant.setMeetingFromTime(data.getFromTime());
									emailParticipant.setMeetingToTime(data.getToTime());
									emailParticipant.setParticipant(data.getParticipantName());
									emailParticipant.setAccessCode(moderator.get().getAccessCode());
									emailParticipant.setConferencePassword(newParticipant.getConferencePassword());
									emailParticipant.setMailSubject(roomData.getRoomName());

									conferenceParticipantRepository.save(newParticipant);
									emailDetailsRepository.save(emailParticipant);

								}
							}
							// External participants are handled as in create. They are re-added
							// only inside this branch, after the delete above has removed the old
							// ones.
							if(!data.getExternalParticipant().isEmpty()) {
								for(ExternalParticipantModel manualUser : data.getExternalParticipant()) {
									ConferenceParticipant otherParticipant = new ConferenceParticipant();
									otherParticipant.setCreatedBy(authentication.getName());
									otherParticipant.setCreatedOn(LocalDateTime.now());
									otherParticipant.setConfigureConferrerId(moderator.get().getConfigureConferrerId());
									otherParticipant.setParticipantName(manualUser.getUsername());
									otherParticipant.setAccessCode(moderator.get().getAccessCode());
									otherParticipant.setConferencePassword(String.valueOf(generateFourDigitRandom()));
									otherParticipant.setMobileNumber(data.getMobileNumber());
									otherParticipant.setExtensions(manualUser.getExtension());
									otherParticipant.setRemainderDial(false);
									otherParticipant.setIsModeratorRecord(0);
									otherParticipant.setParticipantType(0);
									otherParticipant.setRetryDelay(data.getRetryDelay());
									otherParticipant.setDialTry(data.getAuthenticationRetry());
									otherParticipant.setMemberType("O");
									
									EmailDetail email =new EmailDetail();
									email.setCreatedTime(LocalDateTime.now());
									email.setType("conf");
									email.setMeetingDate(data.getMeetingScheduledDate());
									email.setMeetingFromTime(data.getFromTime());
									email.setMeetingToTime(data.getToTime());
									email.setParticipant(manualUser.getUsername());
									email.setAccessCode(moderator.get().getAccessCode());
									email.setConferencePassword(otherParticipant.getConferencePassword());
									email.setMailSubject(roomData.getRoomName());
									email.setFromUser(authentication.getName());

									emailDetailsRepository.save(email);
									conferenceParticipantRepository.save(otherParticipant);
								}
							}
						}
						returnValue.setStatus(Constants.Error.OK);
						returnValue.setMessage("Meeting conference updated successfully");
						logger.info(returnValue.getMessage());
					} 
					else {
						returnValue.setStatus(Constants.Error.ERROR);
						returnValue.setMessage("Invalid Moderator");
						logger.error(returnValue.getMessage());
					}
				}
				else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Invalid Conference selected");
					logger.error(returnValue.getMessage());
				}
			}
			else {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Invalid meeting room");
				logger.error(returnValue.getMessage());
			}
			
		} catch (DataException e) {
			logger.error(e.getMessage(), e);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Not appropriate data");
		}
		
		return returnValue;
	}

	/**
	 * Deletes each listed meeting room together with its configuration and participants. Children
	 * are deleted first, so no participant or configuration row is left referring to a removed
	 * parent. A room without a configuration is still deleted. The response reflects only the last
	 * id: for ids [5, 9] where 9 does not exist, room 5 is removed but the answer is 'Record Not
	 * Found'.
	 */
	public RequestResponse deleteConferenceParticipantById(InputIdModel data) {
		RequestResponse returnValue = new RequestResponse();
		try {
			for(Integer id: data.getIntId()) {
				Optional<ConferenceRoom> meetingRoom = conferenceRoomRepository.findById(id);
				if(meetingRoom.isPresent()) {
					// The configuration is found by room id, and the participant rows refer to the
					// configuration's own id.
					Optional<ConfigureConference> conference = configureConferenceRepository.findByRoomId(id);
					if (conference.isPresent()) {
						List<ConferenceParticipant> participantsList = conferenceParticipantRepository.findByConfigureConferrerId(conference.get().getId());
						if(participantsList != null && !participantsList.isEmpty()) {
							for(ConferenceParticipant participant : participantsList) {
								conferenceParticipantRepository.deleteById(participant.getId());		
							}
						}
						configureConferenceRepository.deleteById(conference.get().getId());		
					}
					conferenceRoomRepository.deleteById(id);
					
					returnValue.setStatus(Constants.Error.OK);
					returnValue.setMessage("Meeting deleted Successfully");
				logger.info(returnValue.getMessage());
				}else {
					returnValue.setStatus(Constants.Error.ERROR);
					returnValue.setMessage("Record Not Found");
					logger.info(returnValue.getMessage());
				}
				
			}
			
		} catch (UnknownError e) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Something went wrong");
			returnValue.setMessageDetail("Contact with Administrator");
			logger.error(e.getMessage());
		}
		return returnValue;
	}

	/**
	 * Stores an uploaded greeting in the ivr sounds folder and creates the folder if it is
	 * missing. Only names ending in lowercase '.wav' are accepted, so 'greeting.WAV' is rejected.
	 * The chosen file name is returned as the response data.
	 */
	public RequestResponse uploadWavFile(MultipartFile musicFile, Integer recordId, String type) {
		RequestResponse returnValue = new RequestResponse();
		String originalFilename = musicFile != null ? musicFile.getOriginalFilename() : null;
		if (musicFile != null && originalFilename != null && originalFilename.endsWith(".wav")) {
		    String pathToUpload ="/usr/local/freeswitch/sounds/en/us/callie/ivr";
		    Path uploadPath = Paths.get(pathToUpload);
		    if (!Files.exists(uploadPath)) {
		        try {
		            Files.createDirectories(uploadPath);
		        } catch (Exception e) {
					returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
					returnValue.setMessage("Not Found ");
					returnValue.setMessageDetail("path not exist for uploading the file");
		        	logger.error(returnValue.getMessageDetail()+e.getMessage());
		        	return returnValue;
		        }
		    }
		    // try-with-resources closes the upload stream whether the copy succeeds or fails.
		    try (InputStream inputStream = musicFile.getInputStream()) {
		        String filename;
		        // type must be non-null. For 'default', both recordId branches choose default.wav.
		        if(type.equals("default")) {
		        	if (recordId != null) {
		                filename ="default.wav";
		        	}else {
		        		filename = "default.wav";
		        	}
		        	
		        }else {
		        	if (recordId != null) {
		                filename = "conf_" + recordId + ".wav";
		            } else {
		                // If recordId is null, use maxConferenceId + 1 for the file name
		                Integer conferenceId = null;
		                // Predicts the id of the next conference to be created, matching the
		                // greeting path that createNewConferenceMeeting stores. A maximum of 41
		                // gives conf_42.wav, and an empty table gives conf_1.wav.
		                Integer maxConferenceId = configureConferenceRepository.findMaxId();
		                if(maxConferenceId != null) {
		                	conferenceId = maxConferenceId + 1;
		                }else {
		                	conferenceId =1;
		                }
		                filename = "conf_" + conferenceId + ".wav";
		            }
		        }
		        Path filePath = uploadPath.resolve(filename.trim());
		        // REPLACE_EXISTING lets a later upload overwrite an earlier greeting of the same
		        // name instead of failing.
		        Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
		        returnValue.setData(filename);
		        returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("wav file uploaded successfully");
		    } catch (IOException e) {
				returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
				returnValue.setMessage("Not Found ");
				returnValue.setMessageDetail("path not exist, for upload file");
		    	logger.error(returnValue.getMessageDetail(),e.getMessage());
		    	return returnValue;
			}
		} else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid file format. Only .wav files are allowed.");
			returnValue.setMessageDetail("Empty file or Invalid file selected");
			logger.error(returnValue.getMessageDetail());
		}
		return returnValue;
	}

	/**
	 * Builds the caller's dashboard. It returns the meetings from the detail view that the caller
	 * created and whose status is non-empty and not 'C', each with its member and external lists,
	 * plus the meetings others invited the caller to. The whole view is loaded and filtered in
	 * memory, and createdBy must be non-null on any row whose status passes the first two tests.
	 */
	public RequestResponse getAll(Principal principal) {
		MeetingAndActiveParticipantModel returnData = new MeetingAndActiveParticipantModel();
		List<ConferenceDetails> list = conferenceRoomParticipantRepository.findAll();
		List<ConferenceMeetingModel> addValue = new ArrayList<ConferenceMeetingModel>();
		RequestResponse returnValue = new RequestResponse();
		for (ConferenceDetails meetingInfo : list) {
			if(StringUtils.hasLength(meetingInfo.getStatus()) && !"C".equals(meetingInfo.getStatus()) && meetingInfo.getCreatedBy().equals(principal.getName())) {
				ConferenceMeetingModel data = new ConferenceMeetingModel();
				data.setId(meetingInfo.getId());
				data.setRoomName(replaceRoomNameForList(meetingInfo.getRoomName()));
				data.setBeepInterval(meetingInfo.getBeepInterval());
				data.setRetryCount(meetingInfo.getRetryCount());
				data.setDidMapping(meetingInfo.getDidMapping());
				data.setMeetingScheduledDate(meetingInfo.getMeetingScheduledDate());
				data.setScheduledToDate(meetingInfo.getScheduledToDate());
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
				data.setConferencePassword(meetingInfo.getConferencePassword());
				data.setStatus(meetingInfo.getStatus());
				data.setRPtt(meetingInfo.getRPtt());
				data.setModId(meetingInfo.getModId());
				data.setPId(meetingInfo.getPId());
				data.setCreatedBy(meetingInfo.getCreatedBy());
				data.setAuthenticationRetry(meetingInfo.getAuthenticationRetry());
				data.setMaxParticipants(meetingInfo.getMaxParticipants());
				data.setConferenceMode(meetingInfo.getConferenceMode());
				// Member and external lists are looked up with the row's modId as configuration
				// id. They leave out rows named after the caller, so creators do not see
				// themselves among their own members.
				data.setParticipantList(participantListOfConference(meetingInfo.getModId(),principal));
				data.setDetail(meetingInfo.getDetail());
				data.setExternalParticipant(otherParticipantList(meetingInfo.getModId(),principal));
				data.setBlockedStatus(meetingInfo.getBlockedStatus());
				addValue.add(data);	
			}
		}
		returnData.setMeetingList(addValue);
		// Invited meetings are searched with the caller's username used as the participant name.
		returnData.setActiveMeeting(getAllParticipantMeeting(principal.getName(),principal));
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("OK");
		returnValue.setData(returnData);
		logger.info(returnValue.getMessage());
		return returnValue;
	}
	/**
	 * Saves one user participant and its email record. For the moderator, the name, email and
	 * phone come from the createdBy account, and the row is marked type 1 with reminder dial on.
	 * For anyone else they come from the given user. The phone number fills both the mobile and
	 * extension fields. A null user saves nothing.
	 */
	private void saveParticipant( String createdBy,User user,String accessCode, Integer roomId, boolean isModerator, int retryDelay, LocalDate meetingScheduledDate,LocalDate meetingScheduledToDate, LocalTime scheduledFromTime, LocalTime scheduledToTime, Integer authenticationRetry,Integer configureConferenceId,String roomName) {
		if (user == null) {
			return;
		}

		ConferenceParticipant participant = new ConferenceParticipant();
		// The creator's account is looked up even for non-moderators. It must exist when
		// isModerator is true, since get() is called on it.
		Optional<User> userInfo = userRepository.findByUsername(createdBy);
		participant.setCreatedBy(createdBy);
		participant.setCreatedOn(LocalDateTime.now());
		participant.setConfigureConferrerId(configureConferenceId);
		participant.setParticipantName(isModerator ? createdBy : user.getUsername());
		participant.setEmailId(isModerator ? userInfo.get().getEmailId() : user.getEmailId());
		participant.setAccessCode(accessCode);
		participant.setConferencePassword(String.valueOf(generateFourDigitRandom()));
		participant.setMobileNumber(isModerator ? userInfo.get().getContactNo() : user.getContactNo());
		participant.setExtensions(isModerator ? userInfo.get().getContactNo() : user.getContactNo());
		participant.setRemainderDial(isModerator);
		participant.setIsModeratorRecord(isModerator ? 1 : 0);
		participant.setParticipantType(isModerator ? 1 : 0);
		participant.setRetryDelay(retryDelay);
		participant.setDialTry(authenticationRetry);
		participant.setMemberType("U");
		EmailDetail email =new EmailDetail();
		email.setCreatedTime(LocalDateTime.now());
		email.setType("conf");
		email.setEmailId(user.getEmailId());
		email.setMeetingDate(meetingScheduledDate);
		email.setMeetingFromTime(scheduledFromTime);
		email.setMeetingToTime(scheduledToTime);
		email.setParticipant(user.getUsername());
		email.setAccessCode(accessCode);
		email.setConferencePassword(participant.getConferencePassword());
		email.setMailSubject(roomName);
		email.setFromUser(createdBy);

		emailDetailsRepository.save(email);
		conferenceParticipantRepository.save(participant);
	}
	
	/**
	 * Saves a phone-book entry as a participant with member type 'D', reminder dial off and its
	 * own password. The participant name falls back to the extension when the entry's name is
	 * blank. The email's participant field takes the raw name, which may be null or blank.
	 */
	private void saveDirectoryMember(String createdBy,String accessCode,ConfPhoneBook data,Integer roomId,Integer configureConferenceId,Integer retryDelay,Integer authenticationRetry,LocalDate  meetingScheduledDate,LocalTime  scheduledFromTime,LocalTime  scheduledToTime, LocalDate meetingToDate,String roomName) {
		ConferenceParticipant participant = new ConferenceParticipant();
		participant.setCreatedBy(createdBy);
		participant.setCreatedOn(LocalDateTime.now());
		participant.setConfigureConferrerId(configureConferenceId);
		if (data.getName() !=null && StringUtils.hasText((data.getName())) ) {
			participant.setParticipantName(data.getName());
		}else {
			participant.setParticipantName(data.getOffEXtn());
		}
		
		participant.setAccessCode(accessCode);
		participant.setConferencePassword(String.valueOf(generateFourDigitRandom()));
		participant.setMobileNumber(data.getMobileNumber());
		participant.setExtensions(data.getOffEXtn());
		participant.setRemainderDial(false);
		participant.setIsModeratorRecord(0);
		participant.setParticipantType(0);
		participant.setRetryDelay(retryDelay);
		participant.setDialTry(authenticationRetry);
		participant.setMemberType("D");
		
		EmailDetail email =new EmailDetail();
		email.setCreatedTime(LocalDateTime.now());
		email.setType("conf");
		email.setMeetingDate(meetingScheduledDate);
		email.setMeetingFromTime(scheduledFromTime);
		email.setMeetingToTime(scheduledToTime);
		email.setParticipant(data.getName());
		email.setAccessCode(accessCode);
		email.setConferencePassword(participant.getConferencePassword());
		email.setMailSubject(roomName);
		email.setFromUser(createdBy);

		emailDetailsRepository.save(email);
		conferenceParticipantRepository.save(participant);
	}
	
	/**
	 * Lists the meetings the named user was invited to by someone else. It takes participant rows
	 * under that name, drops those the user created, and keeps those whose configuration exists,
	 * ends today or later, and does not have status 'C'. User participants match through the
	 * username that saveParticipant stores as participant name.
	 */
	private List<MeetingDetailModel> getAllParticipantMeeting(String participantName,Principal principal){
		List<MeetingDetailModel> addValue = new ArrayList<>();
		List<ConferenceParticipant> participantList = conferenceParticipantRepository
				.findByParticipantName(participantName);
		if (!participantList.isEmpty()) {
			for (ConferenceParticipant participantData : participantList) {
				if(!participantData.getCreatedBy().equals(participantName)) {
					Optional<ConfigureConference> conferenceData = configureConferenceRepository
							.findById(participantData.getConfigureConferrerId());
					// checkValidDate needs a non-null end date. A meeting whose scheduled end date
					// is today still counts.
					if (conferenceData.isPresent() && checkValidDate(conferenceData.get().getScheduledToDate())  && !conferenceData.get().getStatus().equals("C")) {
						MeetingDetailModel data = new MeetingDetailModel();
						data.setAccessCode(participantData.getAccessCode());
						data.setConferencePassword(participantData.getConferencePassword());
						data.setRoomName(getRoomName(conferenceData.get().getRoomId()));
						data.setModId(conferenceData.get().getId());
						data.setPId(participantData.getId());
						data.setMeetingScheduledDate(conferenceData.get().getScheduledDate());
						data.setScheduledToDate(conferenceData.get().getScheduledToDate());
						data.setFromTime(conferenceData.get().getFromTime());
						data.setToTime(conferenceData.get().getToTime());
						data.setConferenceType(conferenceData.get().getConferenceType());
						data.setParticipantName(participantData.getParticipantName());
						data.setMobileNumber(participantData.getMobileNumber());
						data.setExtensions(participantData.getExtensions());
						data.setEmailId(participantData.getEmailId());
						data.setCreatedBy(participantData.getCreatedBy());
						data.setParticipantList(
								participantListOfConference(participantData.getConfigureConferrerId(),principal));
						if(conferenceData.get().getRPtt() != null) {
							data.setRPtt(conferenceData.get().getRPtt() == 1 ? true : false);	
						}
						
						// Meet Me wins when both flags are 1. When neither flag is 1 the meeting
						// type is left unset. Both flags must be non-null, because equals is
						// called on them.
						if (conferenceData.get().getMeetMeConference().equals(1)) {
							data.setMeetingType("Meet Me Conference");
						} else if (conferenceData.get().getDialerAssisted().equals(1)) {
							data.setMeetingType("Dialer Assisted");
						}
						// recording and passwordRequired are unboxed for the == 1 comparison, so
						// they must be non-null. rPtt is guarded above and left unset when null.
						data.setRecording(conferenceData.get().getRecording() == 1 ? true : false);
						data.setPasswordRequired(conferenceData.get().getPasswordRequired() == 1 ? true : false);
						data.setDidMapping(getDidMapping(conferenceData.get().getRoomId())); 
						data.setConferenceMode(conferenceData.get().getConferenceMode());
						data.setBlockedStatus(participantData.getBarred());
						addValue.add(data);
					}
				}
			}
		}
		return addValue;
	}
	
	/**
	 * Returns empty text, not null, when the room id is unknown.
	 */
	private String getRoomName(Integer id) {
		Optional<ConferenceRoom> meetingRoom= conferenceRoomRepository.findById(id);
		if(meetingRoom.isPresent()) {
			return meetingRoom.get().getRoomName();
		}
		return "";
	}
	
	/**
	 * Includes today: a date equal to the current date gives true, and yesterday gives false. The
	 * current date comes from the JVM's default time zone.
	 */
	private boolean checkValidDate(LocalDate date) {
		LocalDate currentDate = LocalDate.now();
		return !date.isBefore(currentDate);
	}
	/**
	 * True only when the combined date and time is strictly before now; a meeting ending at this
	 * exact instant is not yet past. Both arguments must be non-null.
	 */
	private boolean checkPastMeetings(LocalDate date,LocalTime time) {
		LocalDateTime meetingDateTime = LocalDateTime.of(date, time);
		LocalDateTime currentDateTime = LocalDateTime.now();
		return meetingDateTime.isBefore(currentDateTime);
	}
	
	/**
	 * Turns the participants of one configuration into members, skipping rows without a name and
	 * rows named after the caller. A null member type is reported as 'O'. Such rows therefore show
	 * here as externals, while otherParticipantList, which needs an explicit 'O', leaves them out.
	 * An empty result is the immutable Collections.emptyList().
	 */
	private List<MemberListModel> participantListOfConference(Integer conferenceId,Principal principal) {
		List<MemberListModel> addValue = new ArrayList<MemberListModel>();
		List<ConferenceParticipant> conferenceParticipants = conferenceParticipantRepository.findByConfigureConferrerId(conferenceId);
		if (!conferenceParticipants.isEmpty()) {
			for (ConferenceParticipant participantData : conferenceParticipants) {
				MemberListModel data = new MemberListModel();
				
				if (participantData.getParticipantName() != null && !participantData.getParticipantName().equals(principal.getName())) {
					if(participantData.getMemberType() != null) {
						data.setId(participantData.getId().longValue());
						data.setUsername(participantData.getParticipantName());
						data.setExtension(participantData.getExtensions());
						data.setMemberType(participantData.getMemberType());
						addValue.add(data);
					}else {
						data.setId(participantData.getId().longValue());
						data.setUsername(participantData.getParticipantName());
						data.setExtension(participantData.getExtensions());
						data.setMemberType("O");
						addValue.add(data);
					}
				}
			}
		}
		if(addValue.isEmpty()) {
			return Collections.emptyList();
		}
		return addValue;
	}
	
	/**
	 * Keeps only rows whose member type is exactly 'O', again leaving out the caller's own name.
	 * These fill the externalParticipant field of a meeting.
	 */
	private List<ExternalParticipantModel> otherParticipantList(Integer conferenceId,Principal principal) {
		List<ExternalParticipantModel> addValue = new ArrayList<>();
		List<ConferenceParticipant> conferenceParticipants = conferenceParticipantRepository.findByConfigureConferrerId(conferenceId);
		if (!conferenceParticipants.isEmpty()) {
			for (ConferenceParticipant conferenceParticipant : conferenceParticipants) {
				ExternalParticipantModel data= new ExternalParticipantModel();
				if (conferenceParticipant.getParticipantName() != null && !conferenceParticipant.getParticipantName().equals(principal.getName())) {
				if(conferenceParticipant.getMemberType() != null && conferenceParticipant.getMemberType().equals("O")) {
					 data.setUsername(conferenceParticipant.getParticipantName());
					 data.setExtension(conferenceParticipant.getExtensions());
					 data.setMemberType(conferenceParticipant.getMemberType());
				     addValue.add(data);
				}
				}
			}
		}
		if(addValue.isEmpty()) {
			return Collections.emptyList();
		}
		return addValue;
	}
	
	/**
	 * Both ends are inclusive: with a window from 10:00 to 11:00, 10:00 and 11:00 give true and
	 * 11:00:01 gives false.
	 */
	public boolean isDateTimeWithinRange(LocalDateTime selectedDateTime, LocalDateTime fromDateTime, LocalDateTime toDateTime){
		return (!selectedDateTime.isBefore(fromDateTime) && !selectedDateTime.isAfter(toDateTime));

	} 
	
	/**
	 * Returns empty text when the room is missing.
	 */
	public String getDidMapping(Integer roomId) {
		Optional<ConferenceRoom> conferenceRoom = conferenceRoomRepository.findById(roomId);
		if(conferenceRoom.isPresent()) {
			return conferenceRoom.get().getDidMapping();
		}
		return "";
	}
	
	/**
	 * Admins, identified by the name 'admin' or by checkGroupAdmin, see every room; everyone else
	 * sees only the rooms they created. A meeting is past when its scheduled end date at its end
	 * time lies before now, and meetings with status 'C' are dropped. Each row carries the backup
	 * status and path kept by createBackupFile and createRestore.
	 */
	public RequestResponse getPastMeetings(Principal principal){
		RequestResponse returnValue = new RequestResponse();
		List<PastMeetingModel> addValue = new ArrayList<>();
		try {
			List<ConferenceRoom> conferenceList = (!principal.getName().equals("admin") && !userService.checkGroupAdmin(principal.getName()))
	                ? conferenceRoomRepository.findByCreatedBy(principal.getName())
	                : conferenceRoomRepository.findAll();
		for(ConferenceRoom confRoomData : conferenceList) {
			 Optional<ConfigureConference> confHistory = configureConferenceRepository.findByRoomId(confRoomData.getId());
			 // Rooms without a configuration row are skipped. The configuration's end date and end
			 // time must be non-null for checkPastMeetings.
			 confHistory.ifPresent(history->{
			if(checkPastMeetings(confHistory.get().getScheduledToDate(), confHistory.get().getToTime()) && !"C".equals(confHistory.get().getStatus())){
				PastMeetingModel data= new PastMeetingModel();
				data.setRoomId(confRoomData.getId());
				data.setCreatedBy(history.getCreatedBy());
				data.setConferenceName(confRoomData.getRoomName());
				data.setAccessCode(history.getAccessCode());
				data.setModId(confHistory.get().getId());
				data.setFromDate(history.getScheduledDate());
				data.setToDate(history.getScheduledToDate());
				data.setFromTime(history.getFromTime());
				data.setToTime(history.getToTime());
				data.setBackupStatus(history.getBackupStatus());
				data.setBackupPath(history.getBackupPath());
				addValue.add(data);
			}
			 });
		}
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("list of past meetings");
			returnValue.setData(conferenceList.isEmpty() ? Collections.emptyList():addValue);
			logger.info("list of meetings fetched successfully");
		} catch (Exception e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("error in getting list of meetings");
			returnValue.setData(Collections.emptyList());
			logger.error("Unable to get list of meetings",e.getMessage());
		}
		return returnValue;
	}
	
	/**
	 * Lists the recordings in the access code's folder under the server's recordings directory. A
	 * missing or empty folder gives an error status with an empty list. Subfolders are ignored,
	 * and names that fail isValidFileName are logged and skipped.
	 */
	public RequestResponse getRecordingList(String accessCode) {
		RequestResponse returnValue = new RequestResponse();
		List<ConfRecListModel> addValue= new ArrayList<>();
		
		String path = String.format("/home/coralswitch/%s/recordings/conference/%s",
				executer.getServerCode(), accessCode);
		
		try {
			File f= new File(path);
			if(!f.exists()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present");
				returnValue.setData((Collections.emptyList()));
				logger.error("Invalid path,please check path of recording");
				return returnValue;
			}
			// listFiles returns files and subfolders alike; only regular files are considered
			// below.
			File[] fileList = f.listFiles();
			if(fileList.length == 0) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Not any recording present");
				returnValue.setData((Collections.emptyList()));
				logger.error("Not any recording exist of selected conferenceRoom");
			}else {
				for(File row :fileList) {
					 if (row.isFile()) {
					        String filename = row.getName();

					        if (isValidFileName(filename)) {
					            // Extract the ID from the filename (up to the last hyphen)
					            int lastDashIndex = filename.lastIndexOf("-");
					            // The timestamp part contains hyphens but the name part, made of
					            // word characters only, cannot. The last hyphen therefore
					            // separates the two: 'yyyy-MM-dd-HH-mm-ss.SSS-Board_Room.wav'
					            // gives id 'yyyy-MM-dd-HH-mm-ss.SSS' and name 'Board_Room', shown
					            // as 'Board Room'.
					            String id = filename.substring(0, lastDashIndex);

					            // Remove the file extension (.wav)
					            String fileName = filename.substring(lastDashIndex + 1).replace(".wav", "");

					            String fullPath = row.getAbsolutePath();
					            
					            ConfRecListModel recording = new ConfRecListModel(id, replaceRoomNameForList(fileName), fullPath);
					            addValue.add(recording);
					        } else {
					            logger.error("Invalid file name:{}", filename);
					        }
					    }
				}
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("List of recordings");
				returnValue.setData(addValue);
				logger.info("recordings list fetched successfully");
			}
		} catch (Exception e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("error in getting list of recordings");
			returnValue.setData(Collections.emptyList());
			logger.error("unable to get list of recordings",e.getMessage());
		}
		return returnValue;
	}
	/**
	 * Accepts the names that recordingProcess creates: a timestamp in the yyyy-MM-dd-HH-mm-ss.SSS
	 * layout, a hyphen, one or more ASCII letters, digits or underscores, and '.wav'. Spaces are
	 * removed from recording names by replaceRoomNameForCreate and most symbols by shellSafe. A
	 * hyphen or dot kept by shellSafe still fails the match.
	 */
	private boolean isValidFileName(String filename) {
	    // Timestamp, a hyphen, a name and the .wav extension
	    return filename.matches("\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}\\.\\d{3}-\\w+\\.wav");
	}	

	/**
	 * Every character other than an ASCII letter, digit, underscore, dot, slash or hyphen becomes
	 * '_', so 'Team Call (A)' becomes 'Team_Call__A_'. Null passes through as null.
	 */
	private String shellSafe(String value) {
	    // Replace characters that the shell could interpret
	    return value == null ? null : value.replaceAll("[^\\w./-]", "_");
	}
	
	/**
	 * Controls recording of a live conference through fs_cli, using the access code as the
	 * conference name. 'start' records into a new timestamped file named after the request and
	 * sets the configuration's recording flag to 1. 'stop' targets the newest file from latestFile
	 * and sets the flag to 0. 'pause' and 'resume' pass the folder path and leave the flag alone.
	 * Nothing runs unless the access code matches a configuration.
	 */
	public RequestResponse recordingProcess(ConfRecProcessModel data) {
		RequestResponse returnValue = new RequestResponse();
		String filePath= String.format("/home/coralswitch/%s/recordings/conference/%s/",
				executer.getServerCode(), data.getAccessCode());
		try {
			// Validate the conferenceNumber/AccessCode
			Optional<ConfigureConference> checkConference = configureConferenceRepository
					.findByAccessCode(data.getAccessCode());
			if (checkConference.isPresent()) {
				String exe1 = "";
				LocalDateTime dateTime = LocalDateTime.now();
				// This layout matches both isValidFileName and the parser in latestFile, so a
				// started recording is later listed and found again on stop. Changing one of the
				// three means changing all of them.
				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss.SSS");
				String formattedDateTime = dateTime.format(formatter);
				// State is compared ignoring case, so 'START' and 'start' act the same.
				if (data.getState().equalsIgnoreCase("start")) {
					filePath = filePath + formattedDateTime + "-"
							+ shellSafe(replaceRoomNameForCreate(data.getFileName())) + ".wav";
				} else if (data.getState().equalsIgnoreCase("stop")) {
				    // Stop assumes the newest file in the folder is the one the matching start
				    // created.
				    filePath = filePath + latestFile(data.getAccessCode()).trim();

				}
				logger.info("selected file for action:", filePath);
				logger.info("Actual file name for process:{}",filePath);
				if (data.getState().equalsIgnoreCase("start")) {
					returnValue.setMessageDetail("start recording ");
					// 'record' and 'norecord' take a file path, so stop names the exact file that
					// start created.
					exe1 = String.format("fs_cli -x \"conference %s record %s\"", data.getAccessCode(),filePath);
					// The configuration's recording flag follows only start and stop, not pause or
					// resume.
					checkConference.get().setRecording(1);
					configureConferenceRepository.save(checkConference.get());
				} else if (data.getState().equalsIgnoreCase("stop")) {
					returnValue.setMessageDetail("stop recording ");					
					exe1 = String.format("fs_cli -x \"conference %s norecord %s\"", data.getAccessCode(),filePath);
					checkConference.get().setRecording(0);
					configureConferenceRepository.save(checkConference.get());
				} else if (data.getState().equalsIgnoreCase("pause")) {
					returnValue.setMessageDetail("pause recording ");
					exe1 = String.format("fs_cli -x \"conference %s pause %s\"", data.getAccessCode(),filePath);
				} else if (data.getState().equalsIgnoreCase("resume")) {
					returnValue.setMessageDetail("resume recording ");
					exe1 = String.format("fs_cli -x \"conference %s resume %s\"", data.getAccessCode(),filePath);
				}
				logger.info("command for current process is:{}",exe1);
				logger.info(returnValue.getMessageDetail());
				command.executeCommand(exe1);
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("command execute successfully");
			} else {
				logger.error("Enter valid conferenceNumber/AccessCode");
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Unable to find accessCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Error on executing command for recording");
		}
		return returnValue;
	}
	/**
	 * Returns the name of the newest file in the access code's recordings folder, ordering by the
	 * timestamp at the start of each name. SimpleDateFormat.parse reads only the leading timestamp
	 * and ignores the '-name.wav' tail. When either name fails to parse, the comparison returns 0
	 * and leaves that pair in place. With no files, the fixed text 'No files found in the
	 * directory.' is returned instead of a name.
	 */
	public String latestFile(String accessCode) {
		String  path= String.format("/home/coralswitch/%s/recordings/conference/%s/",
				executer.getServerCode(), accessCode);

	    File directory = new File(path);
	    File[] files = directory.listFiles();

	    // Sort files by the timestamp at the start of their names, latest first
	    Arrays.sort(files, (file1, file2) -> {
	        try {
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss.SSS");
	            Date date1 = sdf.parse(file1.getName());
	            Date date2 = sdf.parse(file2.getName());
	            return date2.compareTo(date1); // Sort in descending order
	        } catch (ParseException e) {
	            e.printStackTrace();
	            return 0;
	        }
	    });

	    if (files != null && files.length > 0) {
	        return files[0].getName();
	    }
		return "No files found in the directory.";
	}



	/**
	 * Checks synchronously that the recordings folder exists and is non-empty and that the backup
	 * mount has room. It then queues createBackupFile on the pool and answers 'Backup started' at
	 * once. The UUID set on data becomes the id of the progress row that createBackupFile writes
	 * and updateBackupStatus closes.
	 */
	public RequestResponse createBackupFileAsync(RecBackupModel data) {
		RequestResponse returnValue = new RequestResponse();
		String path = String.format("/home/coralswitch/%s/recordings/conference/%s",
		executer.getServerCode(), data.getAccessCode());

		try {
			File f = new File(path);
			// Check that the recordings directory exists
			if (!f.exists()) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("No data present");
				returnValue.setMessageDetail("Invalid path of recordings");
				logger.error("Invalid path,please check path of recording");
				return returnValue;
			}
			// An empty folder is refused before any space check.
			File[] fileList = f.listFiles();
			if(fileList.length == 0) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Selected conference have no recordings");
				logger.error("Conference have empty recordings:{}",path);
				return returnValue;
			}
			// Free space is measured on the file store holding backupFilePath, not on the one
			// holding the recordings.
			FileStore fileStore = Files.getFileStore(Paths.get(backupFilePath));
			Integer existingFile=0;
			Long selectedSize=0L;

			for(File row:fileList) {
				 if (row.isFile()) {
				        existingFile++;
				        selectedSize += row.length();
			 }
			}
			  // Only top-level regular files are counted. With 200 MB of recordings and freeSpace
			  // 2, at least 400 MB must be usable. The product is in bytes and uses long
			  // arithmetic, because selectedSize is a Long.
			  long usableSpace = fileStore.getUsableSpace();
			  long requiredSpace = selectedSize*freeSpace;

			  logger.info("Total size of existing files: " + selectedSize + " bytes");
			if (usableSpace < requiredSpace) {
			    logger.error("Not Enough space to create backup");
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Not enough space for backup");
				return returnValue;
			}
				
			
		} catch (Exception e) {
				returnValue.setStatus(Constants.Error.ERROR);
				returnValue.setMessage("Contact to administrator");
				returnValue.setMessageDetail("Error on making backup");
				logger.error("Something went wrong:{}",e.getMessage());
				return returnValue;
			}
		String uuid = UUID.randomUUID().toString();	
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Backup started");
		returnValue.setMessageDetail("Tar file creation In-progress");	
		data.setUuid(uuid);
		// The job runs after this method has returned. Its outcome is visible only through the
		// progress row and the configuration's backup columns.
		executorService.submit(()->{
		   try {
			 RequestResponse response =  createBackupFile(data);
			 updateBackupStatus(response, data);
		} catch (Exception e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("data backup failed");
			returnValue.setMessage(e.getMessage());
			logger.error(e.getMessage());
		}
		});
	return returnValue;
	}
	
/**
 * Archives one access code's recordings folder into backupFilePath/<name>.tar. It first saves a
 * progress row with status 'in progress' and a start epoch, then runs tar and checks the archive
 * by listing it and reading the echoed exit code. On success it closes the row and marks the
 * configuration 'D' when the source files were removed, or 'B' when they were kept. An exception
 * closes the row as a failure.
 */
public RequestResponse createBackupFile(RecBackupModel data) {
	RequestResponse returnValue = new RequestResponse();
	try {
		  String recordingFolder = String.format("/home/coralswitch/%s/recordings/conference/%s",
					executer.getServerCode(), shellSafe(data.getAccessCode()));
		logger.info("final folder pf backup is:{}",recordingFolder);
		// Slashes in the requested name are replaced before shellSafe, so the archive lands
		// directly in backupFilePath: 'team/week1' becomes 'team_week1.tar'. String.valueOf turns
		// a null name into 'null.tar'.
		String backupFileName = shellSafe(String.valueOf(data.getFileName()).replace("/", "_"));
		String command ="";
		PdfReportFilters pdfReportFilters = new PdfReportFilters();
		pdfReportFilters.setId(data.getUuid());
		pdfReportFilters.setCreatedOnDate(LocalDateTime.now());
		pdfReportFilters.setPdfLocation(backupFilePath+backupFileName+".tar");
		pdfReportFilters.setReportName("Conference");
		pdfReportFilters.setStatus("in progress");
		// Start and end epochs are in seconds, so a job's duration is endEpoch minus startEpoch.
		pdfReportFilters.setStartEpoch(System.currentTimeMillis() / 1000L);
		pdfReportRepository.save(pdfReportFilters);
		if(data.isDeleteFile()) {
			// --remove-files makes tar delete each source file after adding it to the archive. tar
			// stores the folder path without its leading slash, which createRestore relies on when
			// it names the member to extract.
			command = String.format("tar -cvf %s --remove-files %s", backupFilePath + backupFileName + ".tar", recordingFolder);
			
			logger.info("user hit command backup with delete:{}",command);
		}else {
			command = String.format("tar -cvf %s %s", backupFilePath +  backupFileName + ".tar", recordingFolder);
			logger.info("user hit command backup without delete:{}",command);
		}
			
		executer.executeCommand(command);
		
		// The check prints only the exit status of 'tar -tf', so output starting with '0' means
		// tar could read the archive back.
		String verifyTar = String.format("tar -tf %s &> /dev/null; echo $?",backupFilePath+backupFileName+".tar");
		  logger.info("command of checking exitStatus:{}",verifyTar);
		String exitCode = executer.executeCommand(verifyTar);
		// Only this branch records the backup on the configuration. A failed check leaves the
		// backup path and status as they were.
		if(exitCode.startsWith("0")) {
			logger.info("tar backup executed successfully");	
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("backup of data successfully");
			updateBackupStatus(returnValue, data);
			// update status in conference configure table reference with accessCode
			if(data.isDeleteFile()) {
				updateConferenceStatus(data.getAccessCode(),backupFilePath+backupFileName+".tar","D");
			}else {
				updateConferenceStatus(data.getAccessCode(),backupFilePath+backupFileName+".tar","B");
			}
			
		}else {
			logger.error("tar process not execute successfully");
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Improper tar executed");
		}
		return returnValue;
	} catch (Exception e) {
		e.printStackTrace();
		logger.error(e.getMessage());
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Error while taking back-up");
		updateBackupStatus(returnValue, data);
		return returnValue;
	}
 }

/**
 * Closes the progress row for data's UUID with 'success' when the response status is OK and
 * 'failure' otherwise, stamping the end epoch in seconds. Nothing happens when no row has that
 * UUID.
 */
public void updateBackupStatus(RequestResponse response, RecBackupModel data) {
    String status = (response.getStatus() == Constants.Error.OK) ? "success" : "failure";

    Optional<PdfReportFilters> pdfReportOptional = pdfReportRepository.findById(data.getUuid());
    if (pdfReportOptional.isPresent()) {
        PdfReportFilters pdfReportFilters = pdfReportOptional.get();
        pdfReportFilters.setStatus(status);
		pdfReportFilters.setEndEpoch(System.currentTimeMillis() / 1000L);
		pdfReportRepository.save(pdfReportFilters);
    }
}

/**
 * Records where a backup went and whether its sources were kept ('B') or removed ('D').
 * createRestore calls it with empty strings to clear both. An unknown access code changes nothing.
 */
public void updateConferenceStatus(String accessCode,String backupPath,String backupStatus) {
	Optional<ConfigureConference> conferenceData=configureConferenceRepository.findByAccessCode(accessCode);
	if(conferenceData.isPresent()) {
		conferenceData.get().setBackupPath(backupPath);
		conferenceData.get().setBackupStatus(backupStatus);
		configureConferenceRepository.save(conferenceData.get());
	}
}



//restore backup
public RequestResponse restoreBackup(RecBackupModel data) {
	// Answers 'Restore started' immediately and runs createRestore on the shared pool. The
	// restore's own result is not passed back through this response.
	RequestResponse returnValue = new RequestResponse();
	returnValue.setStatus(Constants.Error.OK);
	returnValue.setMessage("Restore started");
	returnValue.setMessageDetail("file restore In-progress");
	executorService.submit(()->{
		   try {
			 createRestore(data);
		} catch (Exception e) {
			e.printStackTrace();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("data restore failed");
			returnValue.setMessage(e.getMessage());
			logger.error(e.getMessage());
		}
		});
	return returnValue;
}

/**
 * Extracts one access code's recordings folder from an archive in backupFilePath and then clears
 * the configuration's backup path and status. The file name is resolved and normalized under
 * backupFilePath and rejected if it leaves that folder. 'week1.tar' resolves to
 * /mnt/backupfiles/week1.tar, while '../x.tar' normalizes to /mnt/x.tar and fails the startsWith
 * check.
 */
public RequestResponse createRestore(RecBackupModel data) {
	RequestResponse returnValue = new RequestResponse();
	try {
		String restorePath = String.format("/home/coralswitch/%s/recordings/conference/%s",
				executer.getServerCode(), data.getAccessCode());
		logger.info("final folder for restore is:{}",restorePath);
		Path backupFile = Paths.get(backupFilePath).resolve(data.getFileName()).normalize();
		if (!backupFile.startsWith(backupFilePath)) {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Improper restore executed");
			return returnValue;
		}
		
		String command ="";
			
			// Extraction runs relative to '/'. The member named is the restore path without its
			// leading slash, matching how tar stored it at backup time, so only that folder is
			// written. The echoed exit status is read as in createBackupFile.
			command = String.format("tar -xvf %s -C / %s &> /dev/null; echo $?",shellSafe(backupFile.toString()),shellSafe(restorePath.substring(1)));
		
			logger.info("user hit command to restore the file:{} and command:{}"  ,data.getFileName(), command);
			
		String exitCode = executer.executeCommand(command);
		
		// A zero exit status clears the backup path and status, so getPastMeetings no longer
		// reports this meeting as backed up.
		if(exitCode.startsWith("0")) {
			logger.info("RestoreCmd executed successfully");
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Restore of data successfully");
			updateConferenceStatus(data.getAccessCode(),"","");
		}else {
			logger.error("restore process not execute successfully");
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Improper restore executed");
		}
		return returnValue;
	} catch (Exception e) {
		e.printStackTrace();
		logger.error(e.getMessage());
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Error while executing restore");
		return returnValue;
	}
 }


//list of backup table
public RequestResponse getBackupList(SearchRequest searchRequestData,Principal principal) {
	// Pages the backup view with the same sort and page-size rules as getListOfMeetings. Admins,
	// identified by the name 'admin' or as group admins, pass an empty owner to the specification;
	// everyone else passes their own username.
	RequestResponse returnValue = new RequestResponse();
	Specification<ConferenceBackupView> filters;
	
	if(principal.getName().equals("admin") || userService.checkGroupAdmin(principal.getName())) {
		filters = ConferenceBackupViewSpecification.generateFilters(searchRequestData,"");
	}else {
		filters = ConferenceBackupViewSpecification.generateFilters(searchRequestData,principal.getName());
	}
	Sort sort = null;
	if (searchRequestData.sortDirection.equals("asc")) {
		sort = Sort.by(searchRequestData.sortBy).ascending();
	} else if (searchRequestData.sortDirection.equals("desc")) {
		sort = Sort.by(searchRequestData.sortBy).descending();
	}
	Page<ConferenceBackupView> page = null;
	if (sort == null) {
		page = conferenceBackupViewRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
	} else {
		page = conferenceBackupViewRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue(),
						sort));
	}
	SearchResponse responseData = new SearchResponse();
	responseData.setCurrentPage(
			searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
	responseData.setPageSize(page.getSize());
	responseData.setTotalPages(page.getTotalPages());
	responseData.setTotalRecords(page.getTotalElements());
	responseData.setCurrentPageData(page.getContent());
	returnValue.setData(responseData);
	returnValue.setMessage("List of Filtered Data");
	logger.info(returnValue.getMessage());
	return returnValue;
}

/**
 * Reports each running conference once, taking the first channel row for each access code among
 * channels whose application is 'conference'; later rows with the same code are dropped. The
 * conference name comes from the room with that access code, or is empty text. No status is set on
 * the response.
 */
public RequestResponse getActiveConference() {
	RequestResponse returnValue = new RequestResponse();
	List<ActiveConfModel> activeConfList = new ArrayList<>();
	List<Channels> conferenceList = channelsRepository.findByApplication("conference");
	if (!conferenceList.isEmpty()) {
	    Set<String> uniqueAccessCodes = new HashSet<>();
	    for (Channels record : conferenceList) {
	        if(uniqueAccessCodes.add(record.getAccessCode())) {
	             ActiveConfModel result = new ActiveConfModel();
	             result.setUuid(record.getUuid());
	             result.setConferenceNumber(record.getConferenceNumber());
	             // This calls the String overload of getRoomName, which searches by access code,
	             // not the Integer overload, which searches by room id.
	             result.setConferenceName(getRoomName(record.getAccessCode()));
	             result.setName(record.getName());
	             result.setAccessCode(record.getAccessCode());
	             result.setCidName(record.getCidName());
	             result.setCidNumber(record.getCidNumber());
	             result.setInitialCidName(record.getInitialCidName());
	             result.setInitialCidNum(record.getInitialCidNum());
	             result.setCreatedOn(record.getCreated());
	             activeConfList.add(result);
	        }
	    }
	    returnValue.setData(activeConfList);
	    returnValue.setMessage("list of active conference");
	} else {
		returnValue.setData(Collections.emptyList());
		returnValue.setMessage("No any active conference exist");
		logger.error(returnValue.getMessage());
	}
	return returnValue;
}

/**
 * Undoes replaceRoomNameForCreate for display: 'Team_Sync' becomes 'Team Sync'. Underscores the
 * user typed also become spaces, so a stored 'a_b' always shows as 'a b'. roomName must be
 * non-null.
 */
public String replaceRoomNameForList(String roomName) {
	return roomName.replace("_", " ");
}

/**
 * Gives the stored form of a room name: every space becomes '_', so 'Team Sync' is saved as
 * 'Team_Sync'. roomName must be non-null.
 */
public String replaceRoomNameForCreate(String roomName) {
	return roomName.replace(" ", "_");
}

/**
 * When several rooms share the access code, the first one returned is used; with none, the result
 * is empty text.
 */
public String getRoomName(String accessCode) {
	List<ConferenceRoom> data = conferenceRoomRepository.findByAccessCode(accessCode);
	if(!data.isEmpty()) {
		return data.get(0).getRoomName();
	}	
	return  "";	
}

/**
 * Like getAll, but not limited to the caller. It returns every meeting with a non-empty status
 * other than 'C' and conference mode 'I', with member lists that exclude no one, and without the
 * invited-meetings part.
 */
public RequestResponse getAllMeetingDetail() {
	MeetingAndActiveParticipantModel returnData = new MeetingAndActiveParticipantModel();
	List<ConferenceDetails> list = conferenceRoomParticipantRepository.findAll();
	List<ConferenceMeetingModel> addValue = new ArrayList<ConferenceMeetingModel>();
	RequestResponse returnValue = new RequestResponse();
	for (ConferenceDetails meetingInfo : list) {
		if(StringUtils.hasLength(meetingInfo.getStatus()) && !"C".equals(meetingInfo.getStatus()) && "I".equals(meetingInfo.getConferenceMode())) {
			ConferenceMeetingModel data = new ConferenceMeetingModel();
			data.setId(meetingInfo.getId());
			data.setRoomName(replaceRoomNameForList(meetingInfo.getRoomName()));
			data.setBeepInterval(meetingInfo.getBeepInterval());
			data.setRetryCount(meetingInfo.getRetryCount());
			data.setDidMapping(meetingInfo.getDidMapping());
			data.setMeetingScheduledDate(meetingInfo.getMeetingScheduledDate());
			data.setScheduledToDate(meetingInfo.getScheduledToDate());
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
			data.setConferencePassword(meetingInfo.getConferencePassword());
			data.setStatus(meetingInfo.getStatus());
			data.setRPtt(meetingInfo.getRPtt());
			data.setModId(meetingInfo.getModId());
			data.setPId(meetingInfo.getPId());
			data.setCreatedBy(meetingInfo.getCreatedBy());
			data.setAuthenticationRetry(meetingInfo.getAuthenticationRetry());
			data.setMaxParticipants(meetingInfo.getMaxParticipants());
			data.setConferenceMode(meetingInfo.getConferenceMode());
			data.setParticipantList(memberListOfMeeting(meetingInfo.getModId()));
			data.setDetail(meetingInfo.getDetail());
			data.setExternalParticipant(externalMemberList(meetingInfo.getModId()));
			data.setBlockedStatus(meetingInfo.getBlockedStatus());
			addValue.add(data);	
		}
	}
	returnData.setMeetingList(addValue);
	returnValue.setStatus(Constants.Error.OK);
	returnValue.setMessage("OK");
	returnValue.setData(returnData);
	logger.info(returnValue.getMessage());
	return returnValue;
}

/**
 * Caller-independent form of participantListOfConference: a null member type is still reported as
 * 'O', but no name is excluded.
 */
private List<MemberListModel> memberListOfMeeting(Integer conferenceId) {
	List<MemberListModel> addValue = new ArrayList<MemberListModel>();
	List<ConferenceParticipant> conferenceParticipants = conferenceParticipantRepository.findByConfigureConferrerId(conferenceId);
	if (!conferenceParticipants.isEmpty()) {
		for (ConferenceParticipant participantData : conferenceParticipants) {
			MemberListModel data = new MemberListModel();
			
			if (participantData.getParticipantName() != null) {
				if(participantData.getMemberType() != null) {
					data.setId(participantData.getId().longValue());
					data.setUsername(participantData.getParticipantName());
					data.setExtension(participantData.getExtensions());
					data.setMemberType(participantData.getMemberType());
					addValue.add(data);
				}else {
					data.setId(participantData.getId().longValue());
					data.setUsername(participantData.getParticipantName());
					data.setExtension(participantData.getExtensions());
					data.setMemberType("O");
					addValue.add(data);
				}
			}
		}
	}
	if(addValue.isEmpty()) {
		return Collections.emptyList();
	}
	return addValue;
}
/**
 * Caller-independent form of otherParticipantList: only rows with member type exactly 'O', with no
 * name excluded.
 */
private List<ExternalParticipantModel> externalMemberList(Integer conferenceId) {
	List<ExternalParticipantModel> addValue = new ArrayList<>();
	List<ConferenceParticipant> conferenceParticipants = conferenceParticipantRepository.findByConfigureConferrerId(conferenceId);
	if (!conferenceParticipants.isEmpty()) {
		for (ConferenceParticipant conferenceParticipant : conferenceParticipants) {
			ExternalParticipantModel data= new ExternalParticipantModel();
			if (conferenceParticipant.getParticipantName() != null) {
			if(conferenceParticipant.getMemberType() != null && conferenceParticipant.getMemberType().equals("O")) {
				 data.setUsername(conferenceParticipant.getParticipantName());
				 data.setExtension(conferenceParticipant.getExtensions());
				 data.setMemberType(conferenceParticipant.getMemberType());
			     addValue.add(data);
			}
			}
		}
	}
	if(addValue.isEmpty()) {
		return Collections.emptyList();
	}
	return addValue;
}

/**
 * Quick-creates an all-day meeting for today under the switch transaction. It saves a room with
 * fixed defaults, the creator's zone and the participants as JSON, then raises a
 * 'conference-created' TrainAlert and saves a configuration row and the creator as moderator. It
 * then notifies either the assigned users of the listed participants or, when there is no list,
 * every user in the room's zone, skipping the creator. The response data is the request model
 * filled with room id, access code and zone.
 */
@Transactional("switchTransactionManager")
public RequestResponse createToMeeting(RdSOMeetingModel data, Principal principal) {
    RequestResponse returnValue = new RequestResponse();
    try {
    	String zoneOfUser = extensionSecondaryService.getZoneOfUser(principal.getName());
        db.initializeSequenceForCofigureConference();
        db.initializeSequenceForConferenceRoom();
        // Epoch seconds at creation time feed the room name suffix below.
        Long currentEpoch = Instant.now().getEpochSecond();
        Integer roomId = conferenceRoomRepository.findMaxId() != null ? (conferenceRoomRepository.findMaxId().intValue() + 1) : 1;
        Integer conferenceId = configureConferenceRepository.findMaxId() != null ? (configureConferenceRepository.findMaxId().intValue() + 1) : 1;
        String accessCode = generateUniqueAccessCode();
        
        ConferenceRoom confRoom = new ConferenceRoom();
        confRoom.setCreatedBy(principal.getName());
        confRoom.setCreatedOn(LocalDateTime.now());
        confRoom.setDidMapping(data.getDidMapping());
        // The epoch after ':' makes names differ for meetings created in different seconds,
        // without any duplicate check. 'Track Fault' at epoch 12345 becomes 'Track_Fault:12345',
        // and the listing methods cut at the first ':' to show 'Track_Fault'. A name that already
        // contains ':' is cut earlier.
        confRoom.setRoomName(replaceRoomNameForCreate(data.getRoomName()+":"+currentEpoch));
        confRoom.setFromTime(LocalTime.of(0, 0, 1));
        confRoom.setToTime(LocalTime.of(23, 59, 0));
        confRoom.setActive(true);
        confRoom.setAuthenticationRetry(1);
        confRoom.setAccessCode(accessCode);
        // Fixed defaults for quick-created rooms: at most 50 participants, beep interval 2, retry
        // count 5, and a window from 00:00:01 to 23:59:00.
        confRoom.setMaxParticipants(50);
        confRoom.setBeepInterval(2);
        confRoom.setRetryCount(5);
        confRoom.setMeetingType(data.getType());
        if(zoneOfUser != null) {
        	confRoom.setZone(zoneOfUser);
        }
        // Participants are kept as a JSON array in the room row. updateMeetingStatus,
        // joinMeetingDispatcher and entityToModelConversion read it back as
        // List<ParticipantModel>. If serialization fails, the error is logged and the room is
        // saved without participants.
        if (data.getParticipants() != null && !data.getParticipants().isEmpty()) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                String participantsJson = objectMapper.writeValueAsString(data.getParticipants());
                confRoom.setParticipants(participantsJson); 
            } catch (Exception e) {
                logger.error("Error converting participants to JSON", e);
            }
        }
        confRoom.setDeviceNumber(data.getDeviceNumber());
        confRoom.setDeviceType(data.getDeviceType());
        confRoom.setMeetingStatus(data.getMeetingStatus());
        conferenceRoomRepository.save(confRoom);
        // Reads the room back by the predicted roomId to get its stored zone. The alert and both
        // notification branches below call get() on this Optional, so they need that id to match
        // the saved room.
        Optional<ConferenceRoom> getConference = conferenceRoomRepository.findById(roomId);
        //trainAlert for new meeting created
    	try {
    		// Any exception while building or sending the alert is caught and ignored, so creation
    		// continues without the alert.
    		TrainAlert row= new TrainAlert();
    		row.setAccessCode(accessCode);
    		row.setCreatedBy(principal.getName());
    		row.setCreatedOn(Instant.now().getEpochSecond());
    		row.setDescription("conference-created");
    		row.setDidMapping(data.getDidMapping());
    		row.setEventSeverity("low");
    		row.setEventType("Alert-Notification");
    		row.setRoomName(data.getRoomName());
    		row.setType(data.getType());
    		row.setZone(getConference.get().getZone());
    		trainAlertService.create(row);
    		logger.info("event sends to all user");
    	}catch(Exception e) {
    	}
        ConfigureConference conference = new ConfigureConference();
        conference.setCreatedBy(principal.getName());
        conference.setCreatedOn(LocalDateTime.now());
        // Start and end dates are both today, so getPastMeetings treats the meeting as past once
        // 23:59 has gone by, and getAllParticipantMeeting stops listing it after today.
        conference.setScheduledDate(LocalDate.now());
        conference.setScheduledToDate(LocalDate.now());
        conference.setFromTime(LocalTime.of(0, 0, 1));
        conference.setToTime(LocalTime.of(23, 59, 0));
        conference.setMainModerator(principal.getName());
        conference.setRoomId(roomId);
        conference.setAccessCode(accessCode);
        conference.setVoiceRecognition(0);
        conference.setPasswordRequired(0);
        conference.setNameAnnouncementRequired(0);
        conference.setDialerAssisted(0);
        conference.setMeetMeConference(0);
        // Recording is on, the type is video, and the mode is 'I', the mode that
        // getAllMeetingDetail filters on.
        conference.setRecording(1);
        conference.setSource("uc");
        conference.setConferenceType("v");
        conference.setRPtt(0);
        conference.setCoralConfGreetingsPath("ivr/conf_" + conferenceId + ".wav");
        conference.setStatus("N");
        conference.setActive(true);
        conference.setConferenceMode("I");
        configureConferenceRepository.save(conference);
        Optional<User> userData = userRepository.findByUsername(principal.getName());
        // The moderator row gets retry delay 0, dial try 5 and the same all-day window as the
        // configuration.
        saveParticipant(principal.getName(), userData.get(), accessCode, confRoom.getId(), true, 0, LocalDate.now(), LocalDate.now(), LocalTime.of(0, 0, 1), LocalTime.of(23, 59, 0), 5, conferenceId, confRoom.getRoomName());

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Meeting created successfully");
        data.setId(roomId);
        data.setAccessCode(accessCode);
        data.setDidMapping(data.getDidMapping());
        data.setZone(zoneOfUser);
        returnValue.setData(data);
        // Each participant number is mapped to its assigned user through extensionsService.
        // Numbers with no user and the creator's own account are skipped. The status sent is the
        // request's meetingStatus.
        if(data.getParticipants() != null && !data.getParticipants().isEmpty()) {
        	logger.info("Sending events to selected participants:{}",data.getParticipants());
            for (ParticipantModel  participant : data.getParticipants()) {
            	String participantNumber = participant.getNumber();
            	
            	String username = extensionsService.getAssignedUser(participantNumber);
            	logger.info("Event send to this extension:{} and user:{}", participant, username);
		        if (username != null && !username.equals(principal.getName())) {
		            Messaging.sendEvent(sendMeetingEvents(username,data.getMeetingStatus(),principal,getConference.get())); 
		        }
            }	
        }else {  
        	// Without a participant list, the response carries participants as null and the event
        	// goes to every user of the room's zone except the creator.
        	data.setParticipants(null);
        	List<String> userList = userService.getUserByZone(getConference.get().getZone());
        	logger.info("Zone of user:{}",userList);
        	for(String userName : userList) {
        		if (userName != null && !userName.equals(principal.getName())) {
		            Messaging.sendEvent(sendMeetingEvents(userName,data.getMeetingStatus(),principal,getConference.get())); 
		        }
        	}
        }
       
    } catch (Exception e) {
        e.printStackTrace();
        logger.error("Failed to create meeting: {}", e.getMessage());
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage("Failed to create meeting");
    }
    return returnValue;
}

/**
 * Lists every meeting in the detail view whose zone equals the given zone. Room names are cut at
 * the first ':' to drop the epoch suffix, but underscores are kept. A null or empty zone returns
 * an error.
 */
public RequestResponse getMeetingListRDso(String zone) {
	List<ConferenceDetails> list1 = conferenceRoomParticipantRepository.findAll();
	List<RdSOMeetingModel> addValue = new ArrayList<>();
	RequestResponse returnValue = new RequestResponse();
	if(zone !=null && StringUtils.hasLength(zone)) {
		 
		for (ConferenceDetails meetingInfo : list1) {
			if (meetingInfo.getZone()!= null && meetingInfo.getZone().equals(zone)) {
				
				RdSOMeetingModel data = new RdSOMeetingModel();
				data.setId(meetingInfo.getId());
				data.setDidMapping(meetingInfo.getDidMapping());
				String roomName = meetingInfo.getRoomName();
				if(roomName != null && roomName.contains(":"))
				{
					roomName = roomName.substring(0, roomName.indexOf(":"));
				}
				data.setRoomName(roomName);
				data.setMeetingType(meetingInfo.getMeetingType());
				data.setConferenceType(meetingInfo.getConferenceType());
				data.setCoralConfGreetingsPath(meetingInfo.getCoralConfGreetingsPath());
				data.setAccessCode(meetingInfo.getAccessCode());
				data.setConferencePassword(meetingInfo.getConferencePassword());
				data.setStatus(meetingInfo.getStatus());
				data.setCreatedBy(meetingInfo.getCreatedBy());
				data.setConferenceMode(meetingInfo.getConferenceMode());
				data.setZone(meetingInfo.getZone());
				data.setDeviceNumber(meetingInfo.getDeviceNumber());
				data.setDeviceType(meetingInfo.getDeviceType());
				data.setMeetingStatus(meetingInfo.getMeetingStatus());
				addValue.add(data);	
				
			}
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("list of meeting of zone:"+zone);
		returnValue.setData(addValue);
		logger.info(returnValue.getMessage());
	}else {
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Invalid zone selected");
		logger.error(returnValue.getMessage()+"selected zone is:{}",zone);
	}
	return returnValue;
}
/**
 * Stores a new meeting status on the room and raises a TrainAlert whose description and severity
 * follow the status: 0 created/low, 1 started/high, 2 disconnected/close, anything else
 * default/NA. It then notifies the same audience as createToMeeting: the assigned users of the
 * stored participants, or every zone user when no list is stored. An unknown room id gets an error
 * and no notifications.
 */
public RequestResponse updateMeetingStatus(MeetingStatusUpdateModel data, Principal principal) {
	RequestResponse returnValue = new RequestResponse();
	Optional<ConferenceRoom> info = conferenceRoomRepository.findById(data.getId());
	if (info.isPresent()) {
		// The status is saved before the alert, so a failed alert still leaves the new status in
		// place.
		info.get().setMeetingStatus(data.getValue());
		conferenceRoomRepository.save(info.get());
		try {
    		TrainAlert row= new TrainAlert();

    		row.setAccessCode(info.get().getAccessCode());
    		row.setCreatedBy(principal.getName());
    		row.setCreatedOn(Instant.now().getEpochSecond());
	    	if(data.getValue() ==0) {
	    		 row.setDescription("conference-created");
	    		 row.setEventSeverity("low");
	    	}else if(data.getValue() ==1) {
	    		 row.setDescription("conference-started");
	    		 row.setEventSeverity("high");
	    	}else if(data.getValue() ==2) {
	    		 row.setDescription("disconnected");
	    		 row.setEventSeverity("close");
	    	}else{
	    		 row.setDescription("default");
	    		 row.setEventSeverity("NA");
	     	}
    		row.setDidMapping(info.get().getDidMapping());
    		row.setEventType("Alert-Notification");
    		String roomName ="";
    		// The alert uses the room name without its ':epoch' suffix, while sendMeetingEvents
    		// sends the stored name with it.
    		if (info.get().getRoomName() != null && info.get().getRoomName().contains(":")) {
    			roomName=info.get().getRoomName().substring(0, info.get().getRoomName().indexOf(":"));
        		 row.setRoomName(roomName);
    		}else {
    			 row.setRoomName(info.get().getRoomName());
    		}
    		row.setType(info.get().getMeetingType());
    		row.setZone(info.get().getZone());
    		trainAlertService.create(row);
    		logger.info("event sends to all user");
    	}catch(Exception e) {
    		e.printStackTrace();
    		logger.error(e.getMessage());
    	}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("data update successfully");
		
	} else {
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("data not found");
		logger.error(returnValue.getMessage()+"of id",data);
	}
	logger.info("current value for update is:{}",data.getValue());
	logger.info("logged user name is:{}",principal.getName());
	if(info.isPresent() && info.get().getParticipants() != null && !info.get().getParticipants().isEmpty()) {
    	logger.info("Event send according to participant list");

        try {
            ObjectMapper objectMapper = new ObjectMapper();
            List<ParticipantModel> participants = objectMapper.readValue(info.get().getParticipants(),
                    new TypeReference<List<ParticipantModel>>() {});
            
            for (ParticipantModel participant : participants) {
            	String participantNumber = participant.getNumber();
            	String username = extensionsService.getAssignedUser(participantNumber);
            	logger.info("Event send to this extension:{} and user:{}", participant, username);
		        // Events carry the requested value as their level. The check on the stored status
		        // passes whenever the request supplied a value, since that value was just saved.
		        if (username != null && !username.equals(principal.getName()) && info.get().getMeetingStatus() != null) {
		            Messaging.sendEvent(sendMeetingEvents(username,data.getValue(),principal,info.get())); 
		        }
		    }
        } catch (Exception e) {
            logger.error("Error deserializing participants from JSON: {}", e.getMessage());
        }    	
    }else if (info.isPresent()) {
        	List<String> userList = userService.getUserByZone(info.get().getZone());
        	logger.info("Zone of user:{}",userList);
        	for(String userName : userList) {
        		if (userName != null && !userName.equals(principal.getName())) {
        				Messaging.sendEvent(sendMeetingEvents(userName,data.getValue(),principal,info.get())); 
        		    	logger.info("Event send to this user:{}", userName);
        		}
        	}
    }
	
	return returnValue;
}

/**
 * Builds one event for one subscriber. Severity is always 'Emergency' and the level is the raw
 * status, while the description follows the same 0/1/2/other mapping as the TrainAlert. status
 * must be non-null for the comparisons. The meeting name is the stored room name, ':epoch' suffix
 * included.
 */
public EventNotification sendMeetingEvents(String username,Integer status, Principal principal,ConferenceRoom conferenceData) {
	EventDetail eventInfo= new EventDetail();
	EventNotification data = new EventNotification();
	data.setEventEpoch(Instant.now().getEpochSecond());
	data.setEventSeverity("Emergency");
	data.setEventType("Alert Notification");
	data.setEventLevel(status);
	data.setSubscriber(username);
	if(status == 0) {
		eventInfo.setDescription("conference-created");
	}else if(status == 1) {
		eventInfo.setDescription("conference-started");
	}else if(status == 2) {
		eventInfo.setDescription("disconnected");
	}else{
		eventInfo.setDescription("default");
	}
	eventInfo.setCreatedBy(principal.getName());
	eventInfo.setAccessCode(conferenceData.getAccessCode());
	eventInfo.setDidMapping(conferenceData.getDidMapping());
	eventInfo.setMeetingName(conferenceData.getRoomName());
	eventInfo.setType(conferenceData.getMeetingType());
	eventInfo.setZone(conferenceData.getZone());
	data.setEventData(eventInfo);
	return data;
}

/**
 * Turns the rooms returned by findAllWithMeetingStatus into response models. Names with a ':' lose
 * the epoch suffix and have underscores turned into spaces; a name without ':' is shown unchanged,
 * underscores included.
 */
public RequestResponse getMeetingListByStatus() {
	List<ConferenceRoom> list1 = conferenceRoomRepository.findAllWithMeetingStatus();
	List<RdSOMeetingModel> addValue = new ArrayList<>();
	RequestResponse returnValue = new RequestResponse();
	for (ConferenceRoom meetingInfo : list1) {
			RdSOMeetingModel data = new RdSOMeetingModel();
			data.setId(meetingInfo.getId());
			String roomName = meetingInfo.getRoomName();
			if(roomName != null && roomName.contains(":")) {
				roomName = replaceRoomNameForList(roomName.substring(0, roomName.indexOf(":")));
			}
			data.setRoomName(roomName);
			data.setDidMapping(meetingInfo.getDidMapping());
			data.setMeetingType(meetingInfo.getMeetingType());
			data.setAccessCode(meetingInfo.getAccessCode());
			data.setCreatedBy(meetingInfo.getCreatedBy());
			data.setZone(meetingInfo.getZone());
			data.setDeviceNumber(meetingInfo.getDeviceNumber());
			data.setDeviceType(meetingInfo.getDeviceType());
			data.setMeetingStatus(meetingInfo.getMeetingStatus());
			data.setCreatedOn(meetingInfo.getCreatedOn());
			data.setType(meetingInfo.getMeetingType());
			addValue.add(data);	
	}
	returnValue.setStatus(Constants.Error.OK);
	returnValue.setMessage("list of meeting");
	returnValue.setMessageDetail("Meeting with status 0 or 1");
	returnValue.setData(addValue);
	logger.info(returnValue.getMessage());
	return returnValue;
}

/**
 * Converts rooms for getFilteredList, with display names handled as in getMeetingListByStatus.
 * mainStatus gets a readable label: 0 Created, 1 Answered, 2 End Without Solution, 3 End With
 * Solution; other values and null leave it unset. Closing details are copied and participants are
 * parsed from JSON. Malformed JSON is logged and leaves participants unset for that room only.
 */
public List<RdSOMeetingModel> entityToModelConversion(List<ConferenceRoom> getData){
	List<RdSOMeetingModel> addValue = new ArrayList<>();
	for (ConferenceRoom meetingInfo : getData) {
		RdSOMeetingModel data = new RdSOMeetingModel();
		Integer meetingStatus = meetingInfo.getMeetingStatus();
		data.setId(meetingInfo.getId());
		String roomName = meetingInfo.getRoomName();
		if(roomName != null && roomName.contains(":")) {
			roomName = replaceRoomNameForList(roomName.substring(0, roomName.indexOf(":")));
		}
		data.setRoomName(roomName);
		data.setDidMapping(meetingInfo.getDidMapping());
		data.setMeetingType(meetingInfo.getMeetingType());
		data.setAccessCode(meetingInfo.getAccessCode());
		data.setCreatedBy(meetingInfo.getCreatedBy());
		data.setZone(meetingInfo.getZone());
		data.setDeviceNumber(meetingInfo.getDeviceNumber());
		data.setDeviceType(meetingInfo.getDeviceType());
		if(meetingStatus != null && meetingStatus.equals(0)) {
			data.setMainStatus("Created");
		}else if(meetingStatus != null && meetingStatus.equals(1)) {
			data.setMainStatus("Answered");
		}else if(meetingStatus != null && meetingStatus.equals(2)) {
			data.setMainStatus("End Without Solution");
		}else if(meetingStatus != null && meetingStatus.equals(3)) {
			data.setMainStatus("End With Solution");
		}
		data.setMeetingStatus(meetingStatus);
		data.setCreatedOn(meetingInfo.getCreatedOn());
		data.setClosedBy(meetingInfo.getClosedBy());
		data.setClosingRemarks(meetingInfo.getClosingRemarks());
		data.setType(meetingInfo.getMeetingType());

		if (meetingInfo.getParticipants() != null) {
			try {
				ObjectMapper objectMapper = new ObjectMapper();
				List<ParticipantModel> participants = objectMapper.readValue(meetingInfo.getParticipants(),
						new TypeReference<List<ParticipantModel>>() {
				        });
				data.setParticipants(participants);
			} catch (Exception e) {
				logger.error("Error deserializing participants from JSON: {}", e.getMessage());
			}
		}
		addValue.add(data);
	}
    return addValue;
}

/**
 * Pages the room table rather than the detail view, with the same sort and page-size rules as
 * getListOfMeetings, and returns converted models instead of entities.
 */
public RequestResponse getFilteredList(SearchRequest searchRequestData) {
	RequestResponse returnValue = new RequestResponse();
	db.initializeSequenceForCofigureConference();
	db.initializeSequenceForConferenceRoom();
	Specification<ConferenceRoom> filters = ConferenceRoomSpecification.generateFilters(searchRequestData);

	Sort sort = null;
	if (searchRequestData.sortDirection.equals("asc")) {
		sort = Sort.by(searchRequestData.sortBy).ascending();
	} else if (searchRequestData.sortDirection.equals("desc")) {
		sort = Sort.by(searchRequestData.sortBy).descending();
	}
	Page<ConferenceRoom> page = null;
	if (sort == null) {
		page = conferenceRoomRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10 : searchRequestData.getPageSize().intValue()));
	} else {
		page = conferenceRoomRepository.findAll(filters,
				PageRequest.of(searchRequestData.getCurrentPage().intValue(),
						searchRequestData.getPageSize().intValue() == 0 ? 10
								: searchRequestData.getPageSize().intValue(),
						sort));
	}
	SearchResponse responseData = new SearchResponse();
	responseData.setCurrentPage(
			searchRequestData.getCurrentPage().intValue() > page.getTotalPages() ? 0L : searchRequestData.getCurrentPage().intValue());
	responseData.setPageSize(page.getSize());
	responseData.setTotalPages(page.getTotalPages());
	responseData.setTotalRecords(page.getTotalElements());
	responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
	returnValue.setData(responseData);
	returnValue.setMessage("List of Filtered Data");
	logger.info(returnValue.getMessage());
	return returnValue;
}

/**
 * Marks the first room with the access code as status 3, shown as 'End With Solution' by
 * entityToModelConversion. The first caller to close it is stored as closedBy together with their
 * remarks. Later calls keep those, still save status 3 and report that it was already addressed. A
 * blank or unknown access code returns an error.
 */
public RequestResponse updateStatusRemarks(MeetingAddressedModel data, Principal principal) {
	RequestResponse returnValue = new RequestResponse();	
	if(data.getAccessCode() != null && StringUtils.hasText(data.getAccessCode())) {
		List<ConferenceRoom> list = conferenceRoomRepository.findByAccessCode(data.getAccessCode());
		if(!list.isEmpty()) {
			ConferenceRoom getMeeting = list.get(0);
			String remarks = getMeeting.getClosedBy();
			if (remarks != null && StringUtils.hasText(remarks)) {
			    getMeeting.setMeetingStatus(3);
			    returnValue.setStatus(Constants.Error.OK);
			    returnValue.setMessage("Meeting Addressed");
			    returnValue.setMessageDetail("Meeting already Addressed By Someone");
			} else {
			    getMeeting.setClosedBy(principal.getName());
			    getMeeting.setClosingRemarks(data.getRemarks());
			    getMeeting.setMeetingStatus(3);
			    returnValue.setStatus(Constants.Error.OK);
			    returnValue.setMessage("Meeting Addressed");
			}
			conferenceRoomRepository.save(getMeeting);
		}else {
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Selected accessCode Not Exist");
			logger.error(returnValue.getMessage());		
		}
	}else {
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Invalid accessCode Data");
		logger.error(returnValue.getMessage());
	}	
	return returnValue;
}

/**
 * Sets the meeting with this access code to status 1 through updateStatus. Only if that succeeds
 * does it notify the participants' assigned users, or the whole zone, as updateMeetingStatus does.
 * The response is 'Dispatcher joined' even when the status update failed and nobody was notified.
 */
public RequestResponse joinMeetingDispatcher(String accessCode,Principal principal) {
	RequestResponse returnValue = new RequestResponse();
	if(accessCode != null && StringUtils.hasText(accessCode)) {
		List<ConferenceRoom> list = conferenceRoomRepository.findByAccessCode(accessCode);
		
	if(!list.isEmpty()) {
		RequestResponse updateStatusOne = updateStatus(accessCode);
		ConferenceRoom meeting = list.get(0);
		if(updateStatusOne.getStatus().equals(Constants.Error.OK)) {
			if(meeting.getParticipants() != null && !meeting.getParticipants().isEmpty()) {
				 
		        try {
		            ObjectMapper objectMapper = new ObjectMapper();
		            List<ParticipantModel> participants = objectMapper.readValue(meeting.getParticipants(),
		                    new TypeReference<List<ParticipantModel>>() {});
		            
		            for (ParticipantModel participant : participants) {
		            	String participantNumber = participant.getNumber();
		            	
		            	String username = extensionsService.getAssignedUser(participantNumber);
		            	logger.info("Event send to this extension:{} and user:{}", participant, username);
				        if (username != null && !username.equals(principal.getName())) {
				            Messaging.sendEvent(sendMeetingEvents(username,meeting.getMeetingStatus(),principal,meeting)); 
				        }
				    }
		        } catch (Exception e) {
		            logger.error("Error deserializing participants from JSON: {}", e.getMessage());
		        }    	
		    }else {
		        	List<String> userList = userService.getUserByZone(meeting.getZone());
		        	logger.info("Zone of user:{}",userList);
		        	for(String userName : userList) {
		        		if (userName != null && !userName.equals(principal.getName())) {
				            Messaging.sendEvent(sendMeetingEvents(userName,meeting.getMeetingStatus(),principal,meeting)); 
				        }
		        	}
		    }
		}
		returnValue.setStatus(Constants.Error.OK);
		returnValue.setMessage("Dispatcher joined");
		logger.info(returnValue.getMessage());
		
	}else {
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Selected accessCode Not Exist");
		logger.error(returnValue.getMessage());		
	}
	}else {
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Invalid accessCode Data");
		logger.error(returnValue.getMessage());
	}	
	return returnValue;
}

/**
 * Sets meetingStatus 1 on the room returned by getData. Any exception becomes an ERROR status with
 * no message.
 */
public RequestResponse updateStatus(String accessCode) {
	RequestResponse returnValue = new RequestResponse();
	try {
	ConferenceRoom data=	conferenceRoomRepository.getData(accessCode);
	data.setMeetingStatus(1);
	conferenceRoomRepository.save(data);
	returnValue.setStatus(Constants.Error.OK);
	}catch (Exception e) {
		e.printStackTrace();
		logger.error(e.getMessage());
		returnValue.setStatus(Constants.Error.ERROR);
	}
	return returnValue;
}

//PTT REQUEST AND RELEASE
public RequestResponse requestPtt(HttpServletRequest request,String infoDetails) {
	// Turns a push-to-talk request or release from a client into an alert naming the participant,
	// who is found from the request's IP. 'requestPTT' and 'releasePTT' are matched ignoring case;
	// any other value sends nothing and leaves the status unset. An IP with no participant still
	// returns OK with an explanatory message, while exceptions give RECORDS_NOT_FOUND.
	RequestResponse returnValue = new RequestResponse();
	try {
		String clientIP = HttpUtils.getRequestIp(request);
		McxParticipant participant = getParticipantFromIP(clientIP);
		if (participant != null) {
		  String userName = participant.getParticipantNo();
		  // infoDetails must be non-null.
		  if(infoDetails.equalsIgnoreCase("requestPTT")) {
			  EventNotifyModel data = new EventNotifyModel(Constants.EventStatus.REQUEST_PTT,
					  								       null, 
					  								       "PTT Request By user:" + userName, 
					  								        0,
					  								        Instant.now().getEpochSecond(), 
					  								        userName, 
					  								        userName,
					  								        false,
					  								        null);
			     Messaging.sendAlert(data);
			     logger.info("Ptt request by user-{}" , userName);
			     returnValue.setStatus(Constants.Error.OK);
			     returnValue.setMessage("Ptt request by user-" + userName);
			  }else if(infoDetails.equalsIgnoreCase("releasePTT")) {
				 EventNotifyModel data = new EventNotifyModel(Constants.EventStatus.RELEASE_PTT, null, "PTT Release By user:" + userName, 0,
						Instant.now().getEpochSecond(), userName, userName, false, null);
				 Messaging.sendAlert(data);
				 logger.info("Ptt release by user-{}", userName);
				 returnValue.setStatus(Constants.Error.OK);
				 returnValue.setMessage("Ptt release by user-" + userName);
		    }
		}else {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("Unable to find participant for IP : "+clientIP);
			returnValue.setMessageDetail("Contact to Administrator");
			logger.info(returnValue.getMessage());
		}
		logger.info(returnValue.getMessage());
	}catch (Exception ex) {
		returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
		returnValue.setMessage("Unable to return value");
		returnValue.setMessageDetail("Records not found");
		logger.error(returnValue.getMessageDetail(), ex);
	}
	return returnValue;
}

/**
 * Several records may share an IP, and the one with the latest keep-alive epoch is chosen. Returns
 * null when none match.
 */
public McxParticipant getParticipantFromIP(String clientIP) {
	List<McxParticipant> participants = mcxParticipantRepository.findByConnectedIpAddressOrderByKeepAliveEpochDesc(clientIP);
	if (participants.isEmpty()) {
		return null;
	}
	return participants.get(0);
}
//GET ALL RECORDINGS BY username ,by acess code
public RequestResponse getAllRecordings(Principal principal,String accessCode) {

    // Lists the .wav recordings, matching the extension in any case, across the folders of access
    // codes from rooms the caller created, or of one given code after confirming the caller owns
    // it. A code the caller does not own returns OK with an empty list, not an error. Unlike the
    // other recording methods, it takes the server code from restoreByClusterService, and a blank
    // server code returns ERROR with an empty list.
    RequestResponse returnValue = new RequestResponse();
    List<ConferenceRecordingModel> recordings = new ArrayList<>();

    try {
        String serverCode = restoreByClusterService.getServerCode();
        logger.info("serverCode: {}", serverCode);

        if (!StringUtils.hasText(serverCode)) {
            logger.info("ServerCode is empty, cannot fetch recordings");
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("OK " + 0);
            returnValue.setData(recordings);
            return returnValue;
        }

        String basePath = "/home/coralswitch/" + serverCode + "/recordings/conference/";

        // Fetch conference rooms created by the current user
        List<ConferenceRoom> rooms = conferenceRoomRepository.findByCreatedBy(principal.getName());
        if (rooms == null || rooms.isEmpty()) {
			returnValue.setStatus(Constants.Error.OK);
			returnValue.setMessage("OK " + 0);
            returnValue.setData(recordings);
            return returnValue;
        }

        // Collect unique access codes
        Set<String> userAccessCodes = rooms.stream()
                                           .map(ConferenceRoom::getAccessCode)
                                           .filter(StringUtils::hasText)
                                           .collect(Collectors.toSet());

        // If specific access code is requested, verify it belongs to current user
        if (StringUtils.hasText(accessCode)) {
            if (!userAccessCodes.contains(accessCode)) {
				returnValue.setStatus(Constants.Error.OK);
				returnValue.setMessage("OK:" + 0);
                returnValue.setData(recordings);
                return returnValue;
            }
            // The search narrows to the requested code only after that code has passed the
            // ownership check.
            userAccessCodes = Collections.singleton(accessCode);
        }

		  Set<String> seenAbsolutePaths = new HashSet<>();
		  for (String code : userAccessCodes) {
		      File folder = new File(basePath + code);
		      // Missing folders are skipped, so codes without recordings add nothing.
		      if (!folder.exists() || !folder.isDirectory()) continue;
		
		      File[] files = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".wav"));
		      if (files == null || files.length == 0) continue;
		
		      for (File f : files) {
		          // The set of seen absolute paths stops any file from being listed twice. Each
		          // file is reported once, with the access code of the folder it was found in.
		          String abs = f.getAbsolutePath();
		          // skip exact same absolute path already added
		          if (!seenAbsolutePaths.add(abs)) {
		              continue; // duplicate -> skip
		          }
		          ConferenceRecordingModel model = new ConferenceRecordingModel();
		          model.setRecordingFile(f.getName());
		          model.setPath(abs);
		          model.setAccessCode(code);
		          recordings.add(model);
		      }
		  }
	  returnValue.setStatus(Constants.Error.OK);
	  returnValue.setMessage("OK size:" + recordings.size());
	  returnValue.setData(recordings);
	  logger.info("Found {} recordings for user {}", recordings.size(), principal.getName());

    } catch (Exception e) {
        logger.error("Error fetching recordings", e);
		returnValue.setStatus(Constants.Error.ERROR);
		returnValue.setMessage("Error while fetching recordings: " + e.getMessage());
    }

    return returnValue;
}

}
