/*
 * Holds a conference room's settings, schedule, participants and access details for JSON exchange
 * through Jackson. Lombok adds accessors, a no-args constructor and an all-args constructor whose
 * parameters follow field order, so reordering fields changes every positional call.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConferenceMeetingModel {
	
	private Integer id;
	private String roomName;
	private Integer beepInterval;
	private Integer retryCount;
	/**
	 * Pattern HH:mm uses a 24-hour clock, so "14:30" becomes LocalTime 14:30, and text that
	 * includes seconds does not match.
	 */
	@JsonFormat(pattern="HH:mm")
	private LocalTime fromTime;
	@JsonFormat(pattern="HH:mm")
	private LocalTime toTime;
	private String didMapping;
	private String detail;
	/**
	 * Dates travel as year-month-day text with a zero-padded month and day.
	 */
	@JsonFormat(pattern="yyyy-MM-dd")
	private LocalDate meetingScheduledDate;
	@JsonFormat(pattern="yyyy-MM-dd")
	private LocalDate scheduledToDate;
	/**
	 * Boxed Boolean and Integer fields stay null when the JSON leaves them out, unlike primitives.
	 */
	private Boolean voiceRecognition;
	private Boolean passwordRequired;
	private Boolean nameAnnouncementRequired;
	private String meetingType;
	private Integer conferenceRetryCount;
	private Integer retryDelay;
	private Boolean recording;
	private String conferenceType;
	private String coralConfGreetingsPath;
	private String participantName;
	private String emailId;
	private String mobileNumber;
	private String extensions;
	private String accessCode;
	private String conferencePassword;
	private String status;
	private Boolean rPtt;
	private Integer modId;
	private Integer pId;
	private Integer maxParticipants;
	private List<MemberListModel> participantList;
	private Integer authenticationRetry;
	private String createdBy;
	private Object activeMeeting;
	private List<ExternalParticipantModel> externalParticipant;
	private String conferenceMode;
	private Integer blockedStatus;

}
