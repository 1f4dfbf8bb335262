/*
 * Lombok-generated getter and setter bean holding one extension call-detail row with numbers,
 * names, call direction, timing, cost and pulse figures, and MOS. It has no logic of its own, and
 * the three time fields and the start date are declared as Object.
 */
package com.welrozo.service.telemetry.main.extensionCDRDetal.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionCDRModel {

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
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Object startDate;
    private BigDecimal  mos;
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
    private String coralFeatureCode;
}
