/*
 * Carries per-call data (parties, timestamps, durations, cost, voice quality figures) as a Lombok
 * data class, which generates the accessors, equals, hashCode and toString. Jackson writes its
 * three timestamps as second-precision text with no zone.
 */
package com.welrozo.service.billing.log.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ViewChannelBillingCDRModel {
    private Integer id;
    private String uuid;
    private String callerIdNumber;
    private String callerIdName;
    private String didNumber;
    private String dodNumber;
    private String direction;
    private String destinationNumber;
    /**
     * Jackson uses this pattern for parsing as well as output, so incoming values must match it,
     * with a space between the date and the time.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime startStamp;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime answerStamp;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime endStamp;
    private Integer billSec;
    private Integer duration;
    private String callType;
    private String calleeipPort;
    private String calleripPort;
    private Integer pulse;
    private Double callCost;
    private String billingUuid;
    private String formattedDuration;
    private BigDecimal mos;
    private BigDecimal rtpJitterMinVariance;
    private BigDecimal rtpJitterMaxVariance;
    private BigDecimal rtpJitterLossRate;

    private Integer totalBillSec;
    private Double totalCallCost;
    private String status;
    private Boolean callTrace;
    private String destinationName;
}
