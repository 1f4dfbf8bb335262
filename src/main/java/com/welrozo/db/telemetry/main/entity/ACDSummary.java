/*
 * Maps rows of the acd_summary table to a JPA entity with a composite primary key made of
 * recordEpoch, queue and agentName, declared through ACDSummaryCompositeKey. The remaining columns
 * hold per-row names, counts, durations and a status.
 */
package com.welrozo.db.telemetry.main.entity;

import com.welrozo.db.telemetry.main.key.ACDSummaryCompositeKey;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@IdClass(ACDSummaryCompositeKey.class)
@Table(name = "acd_summary")
public class ACDSummary {

    /**
     * One of three key parts; a row is identified only by recordEpoch, queue and agentName
     * together.
     */
    @Id
    @Column(name = "record_epoch")
    private Long recordEpoch;

    @Column(name = "queue")
    @Id
    private String queue;

    @Column(name = "agent_name")
    @Id
    private String agentName;

    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "agent_full_name")
    private String agentFullName;

    @Column(name = "total_joined")
    private Integer totalJoined;

    @Column(name = "total_connected_with_agent_incoming")
    private Integer totalConnectedWithAgentIncoming;

    @Column(name = "total_connected_with_agent_outgoing")
    private Integer totalConnectedWithAgentOutgoing;

    /**
     * The field name differs from its column name: JPQL and criteria paths use
     * totalAbandonedAtQueue, while native SQL uses total_abandoned_at_acd.
     */
    @Column(name = "total_abandoned_at_acd")
    private Integer totalAbandonedAtQueue;

    @Column(name = "total_abandoned_at_agent")
    private Integer totalAbandonedAtAgent;

    @Column(name = "total_no_contact")
    private Integer totalNoContact;

    @Column(name = "total_customer_time")
    private Long totalCustomerTime;

    @Column(name = "total_customer_agent_talk_time")
    private Long totalCustomerAgentTalkTime;

    @Column(name = "total_wait_time")
    private Long totalWaitTime;

    @Column(name = "total_dialed")
    private Integer totalDialed;

    @Column(name = "total_calls")
    private Integer totalCalls;

    @Column(name = "total_break_duration")
    private Long totalBreakDuration;

    @Column(name = "break_time_epoch")
    private Long breakTimeEpoch;

    @Column(name = "status")
    private String status;
}
