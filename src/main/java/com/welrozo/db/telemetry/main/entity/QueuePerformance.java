/*
 * Maps one row of the queue_performance table to a JPA entity whose identity is the combination of
 * queue, recordEpoch and callDirection, matched through @IdClass with
 * QueuePerformanceCompositeKey. Lombok generates the getters and setters. No logic here derives
 * the counts, times or percentages: each field holds exactly what is read from or written to its
 * column.
 */
package com.welrozo.db.telemetry.main.entity;

import com.welrozo.db.telemetry.main.key.QueuePerformanceCompositeKey;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@IdClass(QueuePerformanceCompositeKey.class)
@Table(name="queue_performance")
@Getter @Setter
public class QueuePerformance {
	
	@Id
	@Column(name="queue")
	private String queue;
	

	@Id
	@Column(name="record_epoch")
	private Long recordEpoch;
	
	@Id
	@Column(name="call_direction")
	private String callDirection;
	
	@Column(name="queue_name")
	private String queueName;
	
	@Column(name="total_joined")
	private Integer totalJoined;
	
	@Column(name="total_connected_with_agent")
	private Integer totalConnectedWithAgent;
	
	/**
	 * The field name differs from its column, so entity queries use totalAbandonedAtQueue while
	 * native SQL uses total_abandoned_at_acd.
	 */
	@Column(name="total_abandoned_at_acd")
	private Integer totalAbandonedAtQueue;
	
	@Column(name="total_abandoned_at_agent")
	private Integer totalAbandonedAtAgent;
	
	@Column(name="total_no_contact")
	private Integer totalNoContact;
	
	@Column(name="total_customer_time")
	private Long totalCustomerTime;
	
	@Column(name="total_customer_agent_talk_time")
	private Long totalCustomerAgentTalkTime;
	
	@Column(name="total_wait_time")
	private Long totalWaitTime;
	
	/**
	 * Every numeric field is a wrapper type, so a NULL column reads as null rather than zero, and
	 * callers that unbox these values must check for null first.
	 */
	@Column(name="answer_wait_second10")
	private Integer answerWaitSecond10;
	
	@Column(name="answer_wait_second20")
	private Integer answerWaitSecond20;
	
	@Column(name="answer_wait_second30")
	private Integer answerWaitSecond30;
	
	@Column(name="answer_wait_second40")
	private Integer answerWaitSecond40;
	
	@Column(name="answer_wait_second50")
	private Integer answerWaitSecond50;
	
	@Column(name="answer_wait_second60")
	private Integer answerWaitSecond60;
	
	@Column(name="greater_answer_wait_second60")
	private Integer greaterAnswerWaitSecond60;
	
	@Column(name="abandoned_wait_second10")
	private Integer abandonedWaitSecond10;
	
	@Column(name="abandoned_wait_second20")
	private Integer abandonedWaitSecond20;
	
	@Column(name="abandoned_wait_second30")
	private Integer abandonedWaitSecond30;
	
	@Column(name="abandoned_wait_second40")
	private Integer abandonedWaitSecond40;
	
	@Column(name="abandoned_wait_second50")
	private Integer abandonedWaitSecond50;
	
	@Column(name="abandoned_wait_second60")
	private Integer abandonedWaitSecond60;
	
	@Column(name="greater_abandoned_wait_second60")
	private Integer greaterAbandonedWaitSecond60;
	
	@Column(name="average_number_agent")
	private Integer averageNumberAgent;
	
	@Column(name="average_answer_wait_time")
	private Long averageAnswerWaitTime;
	
	@Column(name="total_abandoned_wait_time")
	private Long totalAbandonedWaitTime;
	
	@Column(name="total_answer_wait_time")
	private Long totalAnswerWaitTime;
	
	@Column(name="average_abandoned_wait_time")
	private Long averageAbandonedWaitTime;
	
	@Column(name="average_talk_time")
	private Long averageTalkTime;
	
	@Column(name="service_percentage")
	private Double servicePercentage;
	
	@Column(name="abandoned_percentage")
	private Double abandonedPercentage;
	

}
