/*
 * Request body shared by the reschedule and cancel endpoints, carrying an Integer modId plus a
 * date range and a time range.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConferenceUpdateModel {
	
	private Integer modId;
	@JsonFormat(pattern="yyyy-MM-dd")
	private LocalDate meetingScheduledDate;	
	
	// dates
	@JsonFormat(pattern="yyyy-MM-dd")
	private LocalDate scheduledToDate;	
	
	// times
	@JsonFormat(pattern = "HH:mm")
	private LocalTime fromTime;
	
	@JsonFormat(pattern = "HH:mm")
	private LocalTime toTime;
	

}
