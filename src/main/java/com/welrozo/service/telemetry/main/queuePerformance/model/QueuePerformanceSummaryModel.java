/*
 * Mutable holder for queue performance totals carrying queue, date and direction, with Lombok
 * getters and setters and Jackson date formatting. It repeats the counters of
 * QueuePerformanceModel but has no epoch or start timestamps, and three wait-time totals are typed
 * Object.
 */
package com.welrozo.service.telemetry.main.queuePerformance.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueuePerformanceSummaryModel {
    private String queue;
    /**
     * Only a year-month-day pattern applies, so the summary carries no time of day.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate recordEpoch;
    private String callDirection;
    private String queueName;
    private Integer totalJoined;
    private Integer totalConnectedWithAgent;
    private Integer totalAbandonedAtQueue;
    private Integer totalAbandonedAtAgent;
    private Integer totalNoContact;
    private String totalCustomerTime;
    private String totalCustomerAgentTalkTime;
    /**
     * Typed Object, so Jackson writes whatever runtime value is stored, whether text, number or
     * nested structure, and code reading it must check or cast the type.
     */
    private Object totalWaitTime;
    private Integer answerWaitSecond10;
    private Integer answerWaitSecond20;
    private Integer answerWaitSecond30;
    private Integer answerWaitSecond40;
    private Integer answerWaitSecond50;
    private Integer answerWaitSecond60;
    private Integer greaterAnswerWaitSecond60;
    private Integer abandonedWaitSecond10;
    private Integer abandonedWaitSecond20;
    private Integer abandonedWaitSecond30;
    private Integer abandonedWaitSecond40;
    private Integer abandonedWaitSecond50;
    private Integer abandonedWaitSecond60;
    private Integer greaterAbandonedWaitSecond60;
    private Integer averageNumberAgent;

    private String averageAnswerWaitTime;
    /**
     * Same Object typing as the total wait time, unlike the String averages beside it.
     */
    private Object totalAbandonedWaitTime;
    private Object totalAnswerWaitTime;
    private String averageAbandonedWaitTime;
    private String averageTalkTime;
    private Double servicePercentage;
    private Double abandonedPercentage;
}
