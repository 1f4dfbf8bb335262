/*
 * Holds a conference slot's time window, room, access code and password as Lombok-generated bean
 * properties.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConferenceDateTimeModel {
	
		private Integer id;
	
		/**
		 * Times bind as 24-hour HH:mm with no date, so a slot needs a day supplied elsewhere.
		 */
		@JsonFormat(pattern = "HH:mm")
		private LocalTime fromTime;
		
		@JsonFormat(pattern = "HH:mm")
		private LocalTime toTime;
		
		private String meetingRoom;

		private String accessCode;
		
		private String conferencePassword;
		

}
