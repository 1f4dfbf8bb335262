/*
 * Mutable data holder for one queue's performance figures, with Lombok generating a getter and
 * setter for every field and Jackson applying the date patterns below when the object is written
 * or read as JSON. It has no logic of its own: callers fill it through setters and serialization
 * reads it back through getters.
 */
package com.welrozo.service.telemetry.main.queuePerformance.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueuePerformanceModel {
        private String queue;
        /**
         * Jackson writes and parses this date as a four-digit year, two-digit month and two-digit
         * day joined by dashes, with no time part.
         */
        @JsonFormat(pattern = "yyyy-MM-dd")
        private LocalDate recordEpoch;
        private Long epoch;
        /**
         * Both start timestamps use the same space-separated, seconds-precision pattern with no
         * zone in the text, so nothing here tells the UTC value apart from the local one; each
         * setter stores whatever it is given.
         */
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime startDateTimeUtc;
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
        private LocalDateTime startDateTimeLocal;
        private String callDirection;
        private String queueName;
        private Integer totalJoined;
        private Integer totalConnectedWithAgent;
        private Integer totalAbandonedAtQueue;
        private Integer totalAbandonedAtAgent;
        private Integer totalNoContact;
        /**
         * Durations are held as strings, so this class does no arithmetic or format check on them
         * and passes the text through unchanged.
         */
        private String totalCustomerTime;
        private String totalCustomerAgentTalkTime;
        private String totalWaitTime;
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
        private String totalAbandonedWaitTime;
        private String totalAnswerWaitTime;
        private String averageAbandonedWaitTime;
        private String averageTalkTime;
        /**
         * Percentages are boxed Doubles and, like every wrapper field here, stay null until set,
         * so callers must check before unboxing.
         */
        private Double servicePercentage;
        private Double abandonedPercentage;
    }
