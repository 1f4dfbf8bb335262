/*
 * Lombok generates a getter and setter for every field of this mutable holder for one voice-picker
 * call record. It holds the caller and destination numbers, hangup cause, start and end times,
 * recording file name, durations and remote IPs.
 */
package com.welrozo.service.billing.main.epVoicePicker.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EpVoicePickerModel {

    private Integer id;
    private String callerIdNumber;
    private String destinationNumber;
    private String hangupCause;
    private LocalDateTime startStamp;
    private LocalDateTime endStamp;
    private String direction;
    private String extension;
    private String ccRecordFilename;
    private String column3;
    private String duration;
    private String cc_agent;
    private String talkTime;
    private String remoteCallerIp;
    private String remoteCalleeIp;
    /**
     * answerStamp is a String here, while startStamp and endStamp are LocalDateTime.
     */
    private String answerStamp;
    private String coralApp;
    private String billSec;
    private String uuid;
}
