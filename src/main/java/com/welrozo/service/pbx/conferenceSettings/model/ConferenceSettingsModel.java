/*
 * Carries conference settings between JSON and ConferenceSettingsService; the service stores the
 * boolean flags as 1 or 0 and maps the meeting type to two separate flags.
 */
package com.welrozo.service.pbx.conferenceSettings.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConferenceSettingsModel {

	private Integer id;

	private String createdBy;

	/**
	 * Read and written as a local date and time to the second, with no zone.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	private String conferenceType;

	private String meetingType;

	private Integer maxParticipants;

	private Integer beepInterval;

	private Integer retryCount;

	private Integer retryDelay;

	private Boolean voiceRecognition;

	private Boolean passwordRequired;

	private Boolean nameAnnouncementRequired;

	private Boolean recording;

	private Boolean rptt;

	private String coralConfGreetingsPath;

	private String modifiedBy;

	private Integer authenticationRetry;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime modifiedOn;

}
