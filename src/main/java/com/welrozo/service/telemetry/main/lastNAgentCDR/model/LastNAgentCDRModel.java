/*
 * Carries one agent call detail record as a plain bean, with Lombok generating a getter and setter
 * for every field and Jackson applying the yyyy-MM-dd HH:mm:ss pattern to the three call time
 * fields, which are typed Object and so accept any value.
 */
package com.welrozo.service.telemetry.main.lastNAgentCDR.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LastNAgentCDRModel {
    
    private String uuid;
    private String agentName;
    private String callId;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object answerTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object endTime;

    private String customerNumber;
    private String queueName;
    private String campaignName;
    private String leadName;
    /**
     * The Long, Integer and Boolean fields are boxed types, so each can hold null when no value
     * was set.
     */
    private Long talkDuration;
    private String hangupCause;
    private String recordingPath;
    private String direction;
    private Integer second10;
    private Integer second20;
    private Integer second30;
    private Integer second40;
    private Integer second50;
    private Integer second60;
    private String bridgeUUID;
    private String recordGroup;
    private String recordingFile;
    private String callDirection;
    private Long cost;
    private String fullName;
    private Boolean isMissed;
    private Long pulse;
    private Long pulseRate;
    private String queue;
    private String queueType;
    private Integer recordType;
    private String agentTalkedTo;
    

}
