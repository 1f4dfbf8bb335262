/*
 * Holds one agent call detail record in display form. AgentCDRService fills it from an AgentCDR
 * entity, and also reuses it as a small queue or agent option that sets only two fields. Lombok
 * generates the accessors, and Jackson writes the three time fields with the given date-time
 * pattern.
 */
package com.welrozo.service.telemetry.main.agentCDR.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentCDRModel {

	
	private String  uuid;
	private String  agentName;
	private String  fullName;
	private String  callId;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime  startTime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private Object  answerTime;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime  endTime;
	private String  customerNumber;
	private String  queue;
	private String  queueName;
	private String  queueType;
	private String  campaignName;
	private String  leadName;
	private String  talkDuration;
	private String  hangupCause;
	private String  recordingFile;
	/**
	 * The six per-interval counters are copied unchanged from the entity.
	 */
	private Integer  second10;
	private Integer  second20;
	private Integer  second30;
	private Integer  second40;
	private Integer  second50;
	private Integer  second60;
	private String  bridgeUUID;
	/**
	 * Holds the text "Answered" or "Not Answered" set by the service, not a boolean.
	 */
	private String  isMissed;
	private String  callDirection;
	private Long  pulse;
	private Long  pulseRate;
	private Long  cost;
	private Integer  recordType;
	private String  duration;
	private String  agentTalkedTo;
	private BigDecimal mos;
}
