/*
 * Describes a meeting with its room, date range, time window and backup details; Lombok provides
 * only accessors, so a new instance starts with every field null.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PastMeetingModel {
    private Integer roomId;
    private String conferenceName;
    private String accessCode;
    private String createdBy;
    /**
     * Dates are written year-month-day and times as zero-padded "HH:mm", so 9:05 becomes "09:05".
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate fromDate;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate toDate;
    private Integer modId;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime toTime;
    private String backupStatus;
    private String backupPath;
}
