/*
 * JPA entity mapping last_n_agent_cdr, one call record for an agent: call identifiers, Long start,
 * answer and end times, customer, queue, campaign and lead, talk duration, hangup cause, recording
 * details, cost and pulse values. Unlike the other entities here, its key is the uuid string,
 * which nothing here generates, so callers must set it before persisting. No field has a default
 * or a lifecycle hook.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "last_n_agent_cdr")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LastNAgentCDR {
	/**
	 * There is no generator, so the uuid alone identifies the row, and two instances with the same
	 * value map to the same row.
	 */
	@Column(name = "uuid")
	@Id
	private String uuid;

	@Column(name = "agent_name")
	private String agentName;

	@Column(name = "call_id")
	private String callId;

	@Column(name = "start_time")
	private Long startTime;

	@Column(name = "answer_time")
	private Long answerTime;

	@Column(name = "end_time")
	private Long endTime;

	@Column(name = "customer_number")
	private String customerNumber;

	@Column(name = "queue_name")
	private String queueName;

	@Column(name = "campaign_name")
	private String campaignName;

	@Column(name = "lead_name")
	private String leadName;

	@Column(name = "talk_duration")
	private Long talkDuration;

	@Column(name = "hangup_cause")
	private String hangupCause;

	@Column(name = "second10")
	private Integer second10;

	@Column(name = "second20")
	private Integer second20;

	@Column(name = "second30")
	private Integer second30;

	@Column(name = "second40")
	private Integer second40;

	@Column(name = "second50")
	private Integer second50;

	@Column(name = "second60")
	private Integer second60;

	@Column(name = "bridge_uuid")
	private String bridgeUUID;

	@Column(name = "record_group")
	private String recordGroup;

	@Column(name = "recording_file")
	private String recordingFile;

	@Column(name = "call_direction")
	private String callDirection;

	private Long cost;

	@Column(name = "full_name")
	private String fullName;

	/**
	 * Because the field is a Boolean wrapper, Lombok generates getIsMissed and setIsMissed rather
	 * than an is-prefixed getter.
	 */
	@Column(name = "is_missed")
	private Boolean isMissed;

	private Long pulse;

	@Column(name = "pulse_rate")
	private Long pulseRate;

	private String queue;

	@Column(name = "queue_type")
	private String queueType;

	@Column(name = "record_type")
	private Integer recordType;
	
	@Column(name = "agent_talked_to")
	private String agentTalkedTo;

}
