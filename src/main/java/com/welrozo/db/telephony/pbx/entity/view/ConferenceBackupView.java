/*
 * Maps a read-only Hibernate entity onto a SQL subselect that joins conference rooms to their
 * schedules. Only schedules whose status is not 'C' and whose end has already passed are returned;
 * the end is scheduledtodate plus totime, compared with the database's current timestamp. For
 * example, a schedule ending at 14:30 on its to-date appears only once the clock passes that
 * moment. Jackson patterns format the date and time fields when serialized.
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
@Subselect("SELECT b.id, a.roomname, a.createdby, a.createdon," +
        "b.accesscode, b.scheduleddate, b.fromtime, b.scheduledtodate, b.totime, b.backup_status, b.backuppath " +
        "FROM pbx.m_conferenceroom AS a " +
        "INNER JOIN pbx.t_configureconferencer AS b ON a.id = b.roomid " +
        "WHERE b.status != 'C' AND (b.scheduledtodate + b.totime::interval) < CURRENT_TIMESTAMP")

public class ConferenceBackupView {

    /**
     * Holds the schedule's id (b.id) rather than the room's, so a room with several finished
     * schedules yields one row per schedule.
     */
    @Id
    private Integer id;

    @Column(name = "createdon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    @Column(name = "roomname")
    private String roomName;

    @Column(name = "createdby")
    private String createdBy;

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

    @Column(name = "accesscode")
    private String accessCode;

    @Column(name = "backup_status")
    private String backupStatus;

    @Column(name = "backuppath")
    private String backupPath;
}
