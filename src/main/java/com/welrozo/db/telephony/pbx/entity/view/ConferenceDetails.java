/*
 * Maps a read-only entity onto a subselect that joins each conference room to its schedules and
 * left-joins only the participants whose participanttype is 1. The result has one row per matching
 * participant per schedule. A schedule with no such participant still gives one row, with its
 * participant columns null. Three columns are derived in SQL: rowid through COALESCE,
 * scheduleddateandtime through CONCAT, and meetingtype through a CASE on the schedule's dialer
 * flags.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Immutable
@Subselect("SELECT a.id AS roomid,a.createdby, a.createdon, a.roomname, a.detail,a.beepinterval, " +
        "a.maxparticipants,a.did_mapping AS didmapping, a.authenticationretry,a.meeting_status,a.zone,a.device_type,a.device_number,a.closedby,a.closing_remarks," +
        "a.meeting_type,a.participants,b.id AS modid, c.id AS pid, COALESCE(c.id, -b.id) AS rowid, c.participantname, c.extensions, " +
        "c.mobilenumber, c.emailid, b.scheduleddate,b.accesscode,c.conferencepassword,c.blocked,b.conferencemode, " +
        "b.fromtime, b.totime,CONCAT(CAST(b.scheduleddate AS DATE), ' ', b.fromtime, ' - ', b.totime) AS " +
        "scheduleddateandtime, b.voicerecognition, b.scheduledtodate,b.passwordrequired, b.nameannouncementrequired, b.dialerassisted, b.meetmeconference, b.recording," +
        " b.conferencetype, b.rptt,b.status, b.retrycount, b.retrydelay, b.coral_conf_greetings_path AS coralconfgreetingspath , " +
        "CASE     WHEN b.dialerassisted = 1 THEN 'Dialer Assisted'     WHEN b.meetmeconference = 1 THEN 'Meet Me Conference'     ELSE '' END AS meetingtype" +
        " FROM pbx.m_conferenceroom a INNER JOIN pbx.t_configureconferencer b ON a.id = b.roomid " +
        "LEFT JOIN pbx.t_conferenceparticipant c ON b.id = c.t_configureconferencerid AND c.participanttype = 1")
public class ConferenceDetails {

    /**
     * The room id, shared by the rows of a room's several schedules and host participants, so it
     * is not the row key; rowId is.
     */
    @Column(name = "roomid")
    private Integer id;

    /**
     * One per row: the host participant's id, or the schedule's id negated where no host
     * participant matched, so that the ids stay unique.
     */
    @Id
    @Column(name = "rowid")
    private Integer rowId;

    @Column(name = "createdon")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    @Column(name = "roomname")
    private String roomName;

    @Column(name = "beepinterval")
    private Integer beepInterval;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "didmapping")
    private String didMapping;

    /**
     * Holds the schedule id (b.id), which feeds rowId when no participant matched. For example,
     * schedule 7 with no participant gives pId null and rowId -7, while participant 12 on the same
     * schedule gives rowId 12.
     */
    @Column(name = "modid")
    private Integer modId;

    /**
     * This field is null for a schedule with no matching participant. The same holds for
     * participantName, extensions, mobileNumber, emailId, conferencePassword and blockedStatus,
     * which come from the same left join.
     */
    @Column(name = "pid")
    private Integer pId;

    @Column(name = "participantname")
    private String participantName;

    @Column(name = "extensions")
    private String extensions;

    @Column(name = "mobilenumber")
    private String mobileNumber;

    @Column(name = "emailid")
    private String emailId;

    @Column(name = "scheduleddateandtime")
    private String scheduledDateAndTime;

    @Column(name = "scheduleddate")
    @JsonFormat(pattern="yyyy-MM-dd")
    private LocalDate meetingScheduledDate;

    @Column(name = "scheduledtodate")
    @JsonFormat(pattern="yyyy-MM-dd")
    private LocalDate scheduledToDate;

    @Column(name = "fromtime")
    @JsonFormat(pattern="HH:mm")
    private LocalTime fromTime;

    @Column(name = "totime")
    @JsonFormat(pattern="HH:mm")
    private LocalTime toTime;

    @Column(name = "voicerecognition")
    private Boolean voiceRecognition;

    @Column(name = "passwordrequired")
    private Boolean passwordRequired;

    @Column(name = "nameannouncementrequired")
    private Boolean nameAnnouncementRequired;

    /**
     * Set to 'Dialer Assisted' when dialerassisted is 1, even if meetmeconference is also 1. Set
     * to 'Meet Me Conference' only when dialerassisted is not 1 and meetmeconference is 1.
     * Otherwise it is an empty string, which includes the case where both flags are null.
     */
    @Column(name = "meetingtype")
    private String meetingType;

    @Column(name = "recording")
    private Boolean recording;

    @Column(name = "conferencetype")
    private String conferenceType;

    @Column(name = "rptt")
    private Boolean rPtt;

    @Column(name = "retrycount")
    private Integer retryCount;

    @Column(name = "retrydelay")
    private Integer retryDelay;

    @Column(name = "coralconfgreetingspath")
    private String coralConfGreetingsPath;

    @Column(name = "status")
    private String status;

    @Column(name = "accesscode")
    private String accessCode;

    @Column(name = "conferencepassword")
    private String conferencePassword;

    @Column(name = "authenticationretry")
    private Integer authenticationRetry;

    @Column(name = "maxparticipants")
    private Integer maxParticipants;

    @Column(name = "detail")
    private String detail;

    @Column(name = "conferencemode")
    private String conferenceMode;

    @Column(name = "blocked")
    private Integer blockedStatus;

    @Column(name = "meeting_status")
    private Integer meetingStatus;

    private String zone;

    /**
     * Holds the room's meeting_type column, which is separate from meetingType, the label the CASE
     * derives from the schedule's flags.
     */
    @Column(name = "meeting_type")
    private String type;

    @Column(name = "device_type")
    private String deviceType;

    @Column(name = "device_number")
    private String deviceNumber;

    @Column(name = "closedby")
    private String closedBy;

    @Column(name = "closing_remarks")
    private String closingRemarks;

    /**
     * Read from the room's own participants column, not built from the joined participant rows.
     */
    @Column(name = "participants")
    private String participants;
}
