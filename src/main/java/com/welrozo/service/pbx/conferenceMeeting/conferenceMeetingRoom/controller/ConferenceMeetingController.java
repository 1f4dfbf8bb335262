/*
 * Exposes conference meeting room operations as POST endpoints under /api/v2/conferenceRoom, each
 * delegating straight to ConferenceMeetingService with request bodies, path variables, request
 * parameters or the current user. Every handler turns the service's RequestResponse into an HTTP
 * reply the same way: status Constants.Error.OK gives 200 with the response as body, and any other
 * status gives 400 with the same body. No endpoint performs its own validation or business logic,
 * so changes in behaviour belong in the service.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConfRecProcessModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.ConferenceMeetingModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MeetingAddressedModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.MeetingStatusUpdateModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.RdSOMeetingModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model.RecBackupModel;
import com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.service.ConferenceMeetingService;

import java.security.Principal;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/api/v2/conferenceRoom")
@RestController
public class ConferenceMeetingController {

	/**
	 * Used only on successful responses of the read and processing endpoints. The message is
	 * passed as the log format and messageDetail as its argument, so the detail appears only when
	 * the message contains a {} placeholder.
	 */
	private static final Logger logger = LogManager.getLogger(ConferenceMeetingController.class);

	@Autowired
	private ConferenceMeetingService conferenceMeetingService;

	/**
	 * Returns a searched list of meetings for the SearchRequest filters and paging; the service's
	 * status alone picks 200 or 400.
	 */
	@PostMapping("/list")
	public ResponseEntity<RequestResponse> getAllMeetingList(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = conferenceMeetingService.getListOfMeetings(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Creates a meeting from the body and passes along the Spring Security Authentication resolved
	 * for the current request; unlike the list endpoints, it logs nothing on success.
	 */
	@PostMapping("/create")
	public ResponseEntity<RequestResponse> createMeeting(Authentication authentication,
			@RequestBody ConferenceMeetingModel data) {
		RequestResponse returnValue = conferenceMeetingService.createNewConferenceMeeting(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The parameter named authentication is typed Principal, which Spring resolves to the current
	 * user in the same way.
	 */
	@PostMapping("/update")
	public ResponseEntity<RequestResponse> updateMeeting(@RequestBody ConferenceMeetingModel data,
			Principal authentication) {
		RequestResponse returnValue = conferenceMeetingService.updateMeetingRoomDetails(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Hands the ids in InputIdModel to deleteConferenceParticipantById; the returned status alone
	 * picks 200 or 400.
	 */
	@PostMapping("/delete")
	public ResponseEntity<RequestResponse> deleteMeeting(@RequestBody InputIdModel id) {
		RequestResponse returnValue = conferenceMeetingService.deleteConferenceParticipantById(id);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Multipart upload in which file and type are required request parameters, so Spring rejects a
	 * request missing either before this method runs. recordId is optional and reaches the service
	 * as null when it is absent.
	 */
	@PostMapping("/upload")
	public ResponseEntity<RequestResponse> upload(@RequestParam("file") MultipartFile file,
			@RequestParam(value = "recordId", required = false) Integer recordId,
			@RequestParam(value = "type", required = true) String type) {
		RequestResponse returnValue = conferenceMeetingService.uploadWavFile(file, recordId, type);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Lists meetings for the calling Principal; no request body is read.
	 */
	@PostMapping("/listAll")
	public ResponseEntity<RequestResponse> getAllMeetings(Principal principal) {
		RequestResponse returnValue = conferenceMeetingService.getAll(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Same shape as listAll, but asks the service for the past meetings of the calling Principal.
	 */
	@PostMapping("/list/pastMeeting")
	public ResponseEntity<RequestResponse> getPastMeeting(Principal principal) {
		RequestResponse returnValue = conferenceMeetingService.getPastMeetings(principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes the access code from the path. This method shares its Java name with the
	 * /recordingFilename handler, and the two differ by parameters, so clients tell them apart
	 * only by the mapped path.
	 */
	@PostMapping("/recordingList/{accessCode}")
	public ResponseEntity<RequestResponse> getRecordingList(@PathVariable("accessCode") String accessCode) {
		RequestResponse returnValue = conferenceMeetingService.getRecordingList(accessCode);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Forwards a ConfRecProcessModel body to the service's recordingProcess and maps its status to
	 * 200 or 400.
	 */
	@PostMapping("/recording")
	public ResponseEntity<RequestResponse> recordingProcess(@RequestBody ConfRecProcessModel data) {
		RequestResponse returnValue = conferenceMeetingService.recordingProcess(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Hands the backup request to createBackupFileAsync; the HTTP reply carries whatever status
	 * that call returns.
	 */
	@PostMapping("/backup")
	public ResponseEntity<RequestResponse> makeBackup(@RequestBody RecBackupModel data) {
		RequestResponse returnValue = conferenceMeetingService.createBackupFileAsync(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Restores through restoreBackup, using the same RecBackupModel request body as /backup.
	 */
	@PostMapping("/restore")
	public ResponseEntity<RequestResponse> restoreBackupFile(@RequestBody RecBackupModel data) {
		RequestResponse returnValue = conferenceMeetingService.restoreBackup(data);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Pages through backup history using the SearchRequest body together with the calling
	 * Principal.
	 */
	@PostMapping("/backup/list")
	public ResponseEntity<RequestResponse> getBackupHistory(@RequestBody SearchRequest searchRequest,
			Principal principal) {
		RequestResponse returnValue = conferenceMeetingService.getBackupList(searchRequest, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Takes no input at all and returns the result of getActiveConference.
	 */
	@PostMapping("/active/list")
	public ResponseEntity<RequestResponse> getActiveMeeting() {
		RequestResponse returnValue = conferenceMeetingService.getActiveConference();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Returns the result of getAllMeetingDetail; nothing from the request narrows it.
	 */
	@PostMapping("/listOfMeetings")
	public ResponseEntity<RequestResponse> getMeetingList() {
		RequestResponse returnValue = conferenceMeetingService.getAllMeetingDetail();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Creates a meeting from an RdSOMeetingModel body via createToMeeting, with the same
	 * Authentication injection as /create and no success log.
	 */
	@PostMapping("/createTo")
	public ResponseEntity<RequestResponse> createMeetingRDSO(Authentication authentication,
			@RequestBody RdSOMeetingModel data) {
		RequestResponse returnValue = conferenceMeetingService.createToMeeting(data, authentication);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * The zone comes from the path as a raw string and is passed to getMeetingListRDso unchanged.
	 */
	@PostMapping("/list/zone/{zone}")
	public ResponseEntity<RequestResponse> getMeetingListByZone(@PathVariable("zone") String zone) {
		RequestResponse returnValue = conferenceMeetingService.getMeetingListRDso(zone);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Passes a MeetingStatusUpdateModel change together with the calling Principal to
	 * updateMeetingStatus.
	 */
	@PostMapping("/update/status")
	public ResponseEntity<RequestResponse> udateMeetingStatus(@RequestBody MeetingStatusUpdateModel data,
			Principal principal) {
		RequestResponse returnValue = conferenceMeetingService.updateMeetingStatus(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Sends no input from the request; the selection rests entirely with getMeetingListByStatus.
	 */
	@PostMapping("/list/runningMeeting")
	public ResponseEntity<RequestResponse> getMeetingByStatus() {
		RequestResponse returnValue = conferenceMeetingService.getMeetingListByStatus();
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Builds a filtered listing from a SearchRequest body. This method shares its Java name with
	 * the /meetingAddressed handler below, and Java tells the overloads apart by parameter types.
	 */
	@PostMapping("/list/meetingStatus")
	public ResponseEntity<RequestResponse> getAllMeetingStatus(@RequestBody SearchRequest searchRequest) {
		RequestResponse returnValue = conferenceMeetingService.getFilteredList(searchRequest);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Despite its Java name, this handler sends a MeetingAddressedModel body and the calling
	 * Principal to updateStatusRemarks.
	 */
	@PostMapping("/meetingAddressed")
	public ResponseEntity<RequestResponse> getAllMeetingStatus(@RequestBody MeetingAddressedModel data,
			Principal principal) {
		RequestResponse returnValue = conferenceMeetingService.updateStatusRemarks(data, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * Passes the path access code and the calling Principal to joinMeetingDispatcher.
	 */
	@PostMapping("/joinDispatcher/{accessCode}")
	public ResponseEntity<RequestResponse> joinDispatcher(@PathVariable("accessCode") String accessCode,
			Principal principal) {
		RequestResponse returnValue = conferenceMeetingService.joinMeetingDispatcher(accessCode, principal);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}

	/**
	 * accessCode is an optional query parameter here, so the service receives null when it is
	 * omitted; the Principal is passed alongside.
	 */
	@PostMapping("/recordingFilename")
	public ResponseEntity<RequestResponse> getRecordingList(Principal principal,
			@RequestParam(value = "accessCode", required = false) String accessCode) {
		RequestResponse returnValue = conferenceMeetingService.getAllRecordings(principal, accessCode);
		if (returnValue.getStatus().equals(Constants.Error.OK)) {
			logger.info(returnValue.getMessage(), returnValue.getMessageDetail());
			return ResponseEntity.ok(returnValue);
		} else {
			return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
		}
	}
}
