/*
 * Maps rows of the agent_cdr table to a JPA entity whose fields mirror its columns one to one,
 * with Lombok generating every getter and setter. It holds no logic; reads and writes go through
 * the JPA provider, keyed by the uuid string.
 */
package com.welrozo.db.telemetry.main.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "agent_cdr")
public class AgentCDR {

    /**
     * No generated value is declared, so the uuid must be assigned before persisting, and two
     * records with the same uuid resolve to one entity.
     */
    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "agent_name")
    private String agentName;

    @Column(name = "full_name")
    private String fullName;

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

    @Column(name = "queue")
    private String queue;


    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "queue_type")
    private String queueType;

    @Column(name = "campaign_name")
    private String campaignName;

    @Column(name = "lead_name")
    private String leadName;

    @Column(name = "talk_duration")
    private Long talkDuration;

    @Column(name = "hangup_cause")
    private String hangupCause;

    @Column(name = "recording_file")
    private String recordingFile;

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

    @Column(name = "is_missed")
    private Boolean isMissed;

    @Column(name = "call_direction")
    private String callDirection;

    @Column(name = "pulse")
    private Long pulse;

    @Column(name = "pulse_rate")
    private Long pulseRate;

    @Column(name = "cost")
    private Long cost;

    @Column(name = "record_type")
    private Integer recordType;

    /**
     * Without a Column annotation this field is still persistent, mapped under the provider's
     * default column naming.
     */
    private Integer duration;

    @Column(name = "agent_talked_to")
    private String agentTalkedTo;

    /**
     * The column definition only takes effect when the schema is generated from this entity:
     * numeric(2,1) holds two digits with one after the point, so values like 4.3 fit and the
     * largest is 9.9.
     */
    @Column(name = "mos", columnDefinition="numeric(2,1) default 0")
    private BigDecimal mos;

}
