/*
 * Flat, mutable description of one conference: room and access details, schedule, contact fields,
 * feature flags and its participant list. Jackson writes it with fixed date and time formats.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MeetingDetailModel {
    private String roomName;
    private String accessCode;
    private String conferencePassword;
    private String status;
    /**
     * This and the other Boolean fields are wrappers and can be null, so callers must check before
     * unboxing.
     */
    private Boolean rPtt;
    private Integer modId;
    private Integer pId;
    /**
     * Dates use Jackson's "yyyy-MM-dd" form and times use "HH:mm", so 7:05 is written "07:05".
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate meetingScheduledDate;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate scheduledToDate;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime toTime;
    private String meetingType;
    private String conferenceType;
    private String coralConfGreetingsPath;
    private String participantName;
    private String emailId;
    private String mobileNumber;
    private String extensions;
    private String createdBy;
    private String didMapping;
    private Boolean passwordRequired;
    private Boolean recording;
    private String conferenceMode;
    private Integer blockedStatus;
    /**
     * Each MemberListModel entry becomes an element of a JSON array under participantList.
     */
    private List<MemberListModel> participantList;
}
