/*
 * Mutable holder for one call detail record: queue and routing data, the agent and customer
 * involved, timings, transfer outcome, cost and call quality. Every field is a boxed or object
 * type, so any value left unset stays null.
 */
package com.welrozo.service.telemetry.main.customerCDR.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for each field.
 */
@Getter
@Setter
public class CustomerCDRModel {

    private String uuid;
    private String uuid1;
    private String acdNumber;
    private String queueStrategy;
    private String queue;
    private String callDirection;
    private String answeredBy;
    private String answeredByName;
    private String customerNumber;
    private String customerName;

    /**
     * Jackson writes and reads this field as text in this pattern, to whole seconds with no zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object answerTime;
    private Long waitTime;
    private String status;
    private String agentTalkTime;
    private Integer callType;
    private Double pulse;
    private String transferType;
    private String transferBy;
    private String transferTo;
    private String transferStatus;
    private Double cost;
    private String queueType;
    private String acd;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    private String recordingFile;
    private String queueName;
    private String ccAgent;
    private Integer callerId;
    private Integer ringDuration;
    /**
     * Held as text, unlike the numeric waitTime and ringDuration.
     */
    private String duration;
    private String agentFullName;
    private String campaign;
    private String hangupCause;
    private String isMissed;
    private String callId;
    /**
     * Boxed counts, so a missing value stays null rather than zero.
     */
    private Long callOffered;
    private Long answered;
    private Long noAnswer;
    private String agentTalkedTo;
    private BigDecimal mos;
}
