/*
 * Carries one conference participant's contact details, dial and notification counters, audit
 * fields and flags as a mutable bean with Lombok accessors and constructors.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes its parameters in field declaration order, so reordering or
 * adding fields changes every caller's argument list.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ConferenceParticipantModel {

    private Integer id;

    private  String createdBy;

    /**
     * Jackson writes and parses this as text in yyyy-MM-dd HH:mm:ss form, with no zone or
     * fractional seconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;


    private String participantName;

    private String emailId;

    private String accessCode;

    private String conferencePassword;

    private Integer retryDelay;

    private String modifiedBy;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime modifiedOn;

    private Integer smsSent;

    private Integer emailSent;

    private String mobileNumber;

    private Boolean dialed;

    private Integer noOfTry;

    private String extensions;

    private Integer dialTry;


    private Integer isModeratorRecord;

    private Boolean remainderDial;


    private Integer participantType;

    private Integer configureConferrerId;

    private Integer blockedStatus;

    private Boolean isVip;


}
