/*
 * Holds one call-center queue's settings as a mutable bean that Jackson maps to and from JSON.
 * These settings cover identity, dialing and pacing, routing strategy and tier rules, messages and
 * SMS, and weekly working hours. The class has no logic of its own. Lombok generates every
 * accessor and both constructors, and the `@JsonFormat` annotations fix how dates and times appear
 * as text.
 */
package com.welrozo.service.coralApps.callcenter.queue.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes the fields in declaration order, so inserting or reordering
 * fields changes what positional callers must pass. Every field is a wrapper or object type, so
 * each one is null after the no-args constructor until it is set.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class QueueModel {

    private Integer id;

    private Long createdBy;

    /**
     * Carries a full date and time down to seconds, unlike the `HH:mm` time-of-day fields below.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    private String description;

    private String systemName;

    /**
     * Because this is a `Boolean` wrapper, Lombok names the getter `getIsDisabled` rather than
     * `isDisabled`, so the JSON property keeps the `is` prefix. The same holds for `isAutoAns`,
     * `isDialingNbh` and `isPlayPosition`.
     */
    private Boolean isDisabled;

    private String extension;

    private Boolean dialingActive;

    private String dispositionUrl;

    private BigDecimal paceRatio;

    private Boolean isAutoAns;

    private Integer transferMode;

    /**
     * Written as an `HH:mm` string, so seconds are dropped on output; for example, 09:30:45 is
     * written as "09:30".
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime timeOfDay;

    private Integer wDay;

    private String dialOutNum;

    private String cliDialOut;

    /**
     * One flag per weekday, `dMon` through `dSun`, paired with the single `fromTime`/`toTime`
     * window below.
     */
    private Boolean dMon;

    private Boolean dTue;

    private Boolean dWed;

    private Boolean dThu;

    private Boolean dFri;

    private Boolean dSat;

    private Boolean dSun;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime fromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime toTime;

    private Integer nbhCallMode;

    private Boolean isDialingNbh;

    private Long outBoundQueue;

    private Long abdScheduler;

    private Long nbhScheduler;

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

    private String queueMessage;

    private Integer callAttendWaitTime;

    private String callBackMessage;

    private String smsText;

    private Boolean sendSms;

    private Boolean isPlayPosition;

    private String noAgentMessage;

    private Boolean noWaitNoIdleAgent;

    private String thirdPartyUrl;

    private Integer acdType;

    private String acdNumber;

    private String ShortCode;

    private String queueType;

    private String didNumber;

    private String dodNumber;

    private String timezone;

    @JsonFormat(pattern = "HH:mm")
    private Boolean flexibleTimings;

    /**
     * Per-weekday opening windows, one from/to pair for each day from Sunday to Saturday; either
     * end may be null independently.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime sunFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime sunToTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime monFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime monToTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime tueFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime tueToTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime wedFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime wedToTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime thuFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime thuToTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime friFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime friToTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime satFromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime satToTime;

    private String nonWorkingApp;

    private String nonWorkingData;

    private String dispositionForm;

    /**
     * As the last declared field, this is also the last all-args constructor argument.
     */
    private String agentName;

}
