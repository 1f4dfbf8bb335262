/*
 * Request body for the create endpoint, with createdOn read and written as text in the pattern
 * yyyy-MM-dd HH:mm:ss.
 */
package com.welrozo.service.telemetry.main.eventActivityLogs.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class EventActivityLogModel {

	private Integer id;
	private String callType;
	private String callingGroup;
	private String callerNumber;
	private String destinationNumber;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
}
