/*
 * Holds a queue's full configuration, grouped by the sections marked below. Every field is a
 * reference type, so an unset value stays null rather than taking a default. Lombok generates the
 * constructors, getters and setters, and the all-args constructor takes the fields in declaration
 * order. Jackson reads and writes the date-time and the times of day through fixed string
 * patterns.
 */
package com.welrozo.service.coralApps.callcenter.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class QueueModel {
    private Integer id;
    private Long createdBy;
    /**
     * Parsing needs exactly this layout, with seconds; a value without seconds or with a 'T'
     * separator is rejected.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private String description;
    private String systemName;
    private Boolean isDisabled;

    //Direct Agent
    private String extension;

    //Basic
    private Boolean dialingActive;
    private String dispositionUrl;
    /**
     * BigDecimal keeps the ratio exact, so 1.5 stays 1.5 with no binary rounding.
     */
    private BigDecimal paceRatio;
    private Boolean isAutoAns;
    private Integer transferMode;
    /**
     * With the 'HH:mm' pattern, seconds are dropped on output, so 09:15:42 is written as 09:15,
     * and input must be hours and minutes only.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime timeOfDay;
    private Integer wDay;
    private String dialOutNum;
    private String cliDialOut;
    private Integer dMon;
    private Integer dTue;
    private Integer dWed;
    private Integer dThu;
    private Integer dFri;
    private Integer dSat;
    private Integer dSun;
    /**
     * Uses the same minute-only format as timeOfDay; nothing here keeps fromTime before toTime.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime toTime;
    private Integer nbhCallMode;
    private Boolean isDialingNbh;
    private Long outBoundQueue;
    private Long abdScheduler;
    private Long nbhScheduler;

    //Advanced
    private Boolean advertiseDialing;
    private String strategy;
    private String mohSound;
    private Boolean record;
    private String timeBaseScore;
    private Integer maxWaitTime;
    private Integer maxWaitTimeWithNoAgent;
    private Integer maxWaitTimeWithNoAgentTimeReached;
    private Boolean tierRulesApply;
    private Integer tierRuleWaitSecond;
    private Boolean tierRuleWaitMultiplyLevel;
    private Boolean tierRuleNoAgentNoWait;
    private Integer discardAbandonedAfter;
    private Boolean abandonedResumeAllowed;
    private String greetingMessage;
    private String nbhMessage;
    private Boolean rbTonAgentTrying;
    private Boolean allowPickUpCall;
    private String scriptPath;

    //Attendant Call-Back
    private String queueMessage;
    private Integer callAttendWaitTime;
    private String callBackMessage;
    private String smsText;
    private Boolean sendSms;
    private Boolean isPlayPosition;

    //Callers Recovery Mail
    private String noAgentMessage;
    private Boolean noWaitNoIdleAgent;

    //Third-Party Web Apps
    private String thirdPartyUrl;

    //Service Configs
    private Integer acdType;
    private String ShortCode;

}
