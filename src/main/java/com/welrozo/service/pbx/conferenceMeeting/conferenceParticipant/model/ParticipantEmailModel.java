/*
 * Groups one participant's contact details, conference access data, delivery counters and flags,
 * email envelope and attachment, and meeting schedule into a single mutable object for Jackson
 * binding. Lombok adds getters, setters, a no-argument constructor and an all-arguments
 * constructor. That constructor's parameters follow the field declaration order, so reordering or
 * inserting fields changes its signature for every caller.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ParticipantEmailModel {
    private Integer id;
    private String createdBy;
    /**
     * Jackson writes and parses this as the date, a space, then 24-hour time to whole seconds with
     * no zone; any other layout fails to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private Integer abc;
    private String participantName;
    private String emailId;
    private String accessCode;
    private String conferencePassword;
    private Integer retryDelay;
    private String modifiedBy;
    private String memberType;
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
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdTime;
    private String type;
    private String cli;
    private String codeType;
    private String cidName;
    private String location;
    private Boolean isSent;
    /**
     * This is kept as a plain String, so no time format is enforced.
     */
    private String executionTime;
    private String status;
    private String uuid;
    private String fromUser;
    private String toUser;
    private String emailCc;
    private String emailBcc;
    private String attachmentPath;
    private String attachmentName;
    private LocalDate meetingDate;
    /**
     * Only hours and minutes are used, so seconds are dropped on output.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime meetingFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime meetingToTime;
    private String participant;
    private String mailSubject;
    private String remarks;
}
