/*
 * Carries one call detail record together with its gateway code and gateway name, as a Lombok bean
 * with getters, setters, an empty constructor and a constructor taking every field in declaration
 * order.
 */
package com.welrozo.service.telemetry.main.billingCDR.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class BillingCDRBoundModel {

    private Long id;
    private String callerIdNumber;
    private String destinationNumber;
    private String coralCallDirection;

    /**
     * The field is typed Object, so the pattern only shapes output when the value held is a date
     * or time type, while a string value is written as it is.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object startEpoch;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object answerEpoch;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object endEpoch;

    private String duration;
    private String callConnected;

    @JsonFormat(pattern = "yyyy-MM-dd")
    private Object startDate;

    private BigDecimal mos;
    private String billsec;
    private double costVal;
    private Long pulseVal;
    private Long pulseRate;
    private String talkDuration;
    private String callerName;
    private String destinationName;
    private String DIDNumber;
    private String DODNumber;
    private String callType;
    private String coralGateway;
    private String coralGatewayName;

}
