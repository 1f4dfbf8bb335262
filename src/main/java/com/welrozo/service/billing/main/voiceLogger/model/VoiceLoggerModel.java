/*
 * Carries one call record as plain fields, read and written through Lombok-generated getters and
 * setters, which Jackson uses to map it to and from JSON by property name.
 */
package com.welrozo.service.billing.main.voiceLogger.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VoiceLoggerModel {

    private String id;
    private String callerIdNumber;
    private String callerName;
    private String destinationNumber;
    private String hangupCause;
    /**
     * These time fields are typed as String, so Jackson passes their text through as given rather
     * than parsing it into a date type.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String fileTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String endTime;
    private String direction;
    private String column3;
    private String recordFilename;
    private Integer duration;
    private String agentName;
    private Long billsec;
    private Integer cdrId;
    private String remoteCallerIp;
    private String remoteCalleeIp;
    private String coralApp;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String answerTime;
    private String location;
    private String destName;
    /**
     * Boolean wrapper, so the value may be null as well as true or false.
     */
    private Boolean isFileExist;
    private String backupPath;
    private String status;
    /**
     * BigDecimal keeps these measured values exact, free of floating-point rounding.
     */
    private BigDecimal mos;
    private BigDecimal rtpJitterMinVariance;
    private BigDecimal rtpJitterMaxVariance;
    private BigDecimal rtpJitterLossRate;
}
