/*
 * Lombok's @Data generates accessors, equals, hashCode and toString for this mutable holder of a
 * meeting room's settings, access credentials, status values and both participant lists, with no
 * logic of its own.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

@Data
public class RdSOMeetingModel {
	private Integer id;
	private String roomName;
	private String didMapping;
	private String meetingType;
	private String conferenceType;
	private String coralConfGreetingsPath;
	private String accessCode;
	private String conferencePassword;
	private String status;
	private String createdBy;
	/**
	 * Declared as Object, so Jackson binds any incoming JSON shape here as a map, list or plain
	 * value.
	 */
	private Object activeMeeting;
	private List<ExternalParticipantModel> externalParticipant;
	private String conferenceMode;
	private Integer blockedStatus;
	private Integer meetingStatus;
	private String mainStatus;
	private String zone;
	private String deviceType;
	private String deviceNumber;
	private String type;
	/**
	 * Jackson reads and writes this timestamp as date, space, then time to whole seconds, with no
	 * zone.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	private String closedBy;
	private String closingRemarks;
	private List<ParticipantModel> participants;
}
