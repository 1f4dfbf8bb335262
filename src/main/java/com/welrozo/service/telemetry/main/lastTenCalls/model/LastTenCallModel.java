/*
 * Carries one dialed-call row to the client; DialedCallService.entityToModelConversion fills it
 * from a DialedCallView, and Lombok supplies every getter and setter.
 */
package com.welrozo.service.telemetry.main.lastTenCalls.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LastTenCallModel {

	private String uuid;

	private String agentName;

	/**
	 * Jackson writes startTime as text in this pattern: year-month-day, then 24-hour time with
	 * seconds.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime startTime;

	private String queue;

	private String queueName;

	private String talkDuration;

	private String recordingFile;
	
	private String direction;
	
	private String customerNumber;
	
	private String agentTalkedTo;
}
