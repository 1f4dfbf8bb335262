/*
 * Carries a full conference configuration as getter/setter properties: schedule, moderator, room,
 * access code, dial and recording options, and moderator session details.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfigureConferenceModel {

	private Integer id;
	private String createdBy;

	/**
	 * The day and the HH:mm window are separate fields; a slot is scheduledDate combined with
	 * fromTime and toTime.
	 */
	@JsonFormat(pattern="yyyy-MM-dd")
	private LocalDate scheduledDate;

	@JsonFormat(pattern = "HH:mm")
	private LocalTime fromTime;

	@JsonFormat(pattern = "HH:mm")
	private LocalTime toTime;

	private String mainModerator;

	private Integer roomId;

	private String accessCode;
	private Boolean active;
	private Integer voiceRecognition;
	private Integer passwordRequired;
	private Integer nameAnnouncementRequired;
	private Integer dialerAssisted;
	private Integer meetMeConference;
	private Integer retryCount;
	private Integer retryDelay;
	private String modifiedBy;
	private LocalDateTime modifiedOn;
	private Integer recording;
	private Integer conferenceStage;
	private String source;
	private String conferenceType;

	private String moderatorEmailId;
	private String moderatorIpAddress;
	private String moderatorDsSessionId;
	private String moderatorDsSessionIDwBs;
	private String moderatorDsSessionIdPpt;
	private Integer rPtt;
	private String coralConfGreetingsPath;
	private String status;
}
