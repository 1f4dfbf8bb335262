/*
 * Carries one call detail record with a feature code in place of the gateway fields; Lombok adds
 * getters and setters, and the implicit empty constructor is the only one.
 */
package com.welrozo.service.telemetry.main.billingCDR.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BillingCDRModel {

    private Long id;
    private String callerIdNumber;
    private String destinationNumber;
    private String coralCallDirection;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object startEpoch;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object answerEpoch;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object endEpoch;

    private String duration;
    private String callConnected;

    /**
     * Date-only pattern, applied only when the stored value is a date type.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Object startDate;

    private BigDecimal mos;
    private String billsec;
    /**
     * Primitive, so an unset cost reads as 0.0 rather than null.
     */
    private double costVal;
    private Long pulseVal;
    private Long pulseRate;
    private String talkDuration;
    private String callerName;
    private String destinationName;
    private String DIDNumber;
    private String DODNumber;
    private String callType;
    private String coralFeatureCode;

}
