/*
 * Maps one row of the pbx.t_configureconferencer table to a JPA entity for a single scheduled
 * conference, with Lombok generating its accessors and constructors. Many of its columns share
 * names with pbx.m_conferencesetting, such as conference type, dialer assistance, retry values,
 * recording, rptt and the greetings path. Here they sit next to per-conference schedule,
 * moderator, status and backup details.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * As in the settings entity, the all-arguments constructor follows field declaration order, so
 * changing the order of the fields breaks positional callers.
 */
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "t_configureconferencer", schema = "pbx")
public class ConfigureConference implements UuidUpdatable{

    /**
     * The id is null on new instances, and the database fills it on insert because of IDENTITY
     * generation.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    /**
     * The schedule is split into this start date, a scheduledToDate end date and separate
     * LocalTime bounds. A time window becomes a point in time only when combined with one of the
     * dates.
     */
    @Column(name = "scheduleddate")
    private LocalDate scheduledDate;

    @Column(name = "fromtime")
    private LocalTime fromTime;

    @Column(name = "totime")
    private LocalTime toTime;

    @Column(name = "mainmoderator")
    private String mainModerator;

    @Column(name = "roomid")
    private Integer roomId;

    @Column(name = "accesscode")
    private String accessCode;

    private Boolean active;

    @Column(name = "voicerecognition")
    private Integer voiceRecognition;

    @Column(name = "passwordrequired")
    private Integer passwordRequired;

    @Column(name = "nameannouncementrequired")
    private Integer nameAnnouncementRequired;

    @Column(name = "dialerassisted")
    private Integer dialerAssisted;

    @Column(name = "meetmeconference")
    private Integer meetMeConference;

    @Column(name = "retrycount")
    private Integer retryCount;

    @Column(name = "retrydelay")
    private Integer retryDelay;

    @Column(name = "modifiedby")
    private String modifiedBy;

    @Column(name = "modifiedon")
    private LocalDateTime modifiedOn;

    @Column(name = "recording")
    private Integer recording;

    @Column(name = "conferencestage")
    private Integer conferenceStage;

    @Column(name = "source")
    private String source;

    @Column(name = "conferencetype")
    private String conferenceType;

    @Column(name = "moderatoremailid")
    private String moderatorEmailId;

    @Column(name = "moderatoripaddress")
    private String moderatorIpAddress;

    @Column(name = "moderatordssessionid")
    private String moderatorDsSessionId;

    @Column(name = "moderatordssessionidwbs")
    private String moderatorDsSessionIDwBs;

    @Column(name = "moderatordssessionidppt")
    private String moderatorDsSessionIdPpt;

    /**
     * Lombok builds the accessor names from this field name as written, giving getRPtt and
     * setRPtt.
     */
    @Column(name = "rptt")
    private Integer rPtt;

    @Column(name = "coral_conf_greetings_path")
    private String coralConfGreetingsPath;

    @Column(name = "status")
    private String status;

    @Column(name = "scheduledtodate")
    private LocalDate scheduledToDate;

    @Column(name = "backup_status")
    private String backupStatus;

    @Column(name = "backuppath")
    private String backupPath;

    @Column(name = "conferencemode")
    private String conferenceMode;

}
