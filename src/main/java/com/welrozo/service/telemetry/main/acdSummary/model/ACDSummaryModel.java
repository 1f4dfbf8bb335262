/*
 * Holds one ACD summary row as returned to callers, with talk time and break duration as display
 * text and the record time as a date-time.
 */
package com.welrozo.service.telemetry.main.acdSummary.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ACDSummaryModel {

	private String agentFullName;	

	private Integer totalCalls;
	
	private Integer totalConnectedWithAgentIncoming;
	
	private String totalCustomerAgentTalkTime;
	
	private Integer totalConnectedWithAgentOutgoing;
	
	private Integer totalDialed;
	
	private Integer totalNoContact;
	
	/**
	 * Jackson writes this field as text in this pattern instead of as a number or array.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime recordEpoch;
	
	private String breakDuration;
	
}
