/*
 * Maps one row of the pbx.m_conferencesetting table to a JPA entity, with Lombok generating its
 * accessors and constructors and UuidUpdateListener registered for its persistence lifecycle
 * events. The two timestamp fields carry a Jackson pattern, so JSON output and input use the
 * "yyyy-MM-dd HH:mm:ss" form.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes its parameters in field declaration order, so reordering or
 * inserting fields changes its signature for every positional caller.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "m_conferencesetting", schema = "pbx")
@EntityListeners(UuidUpdateListener.class)
public class ConferenceSettings implements UuidUpdatable{

    /**
     * With IDENTITY generation the database assigns the key at insert, so id stays null on a new
     * instance until it is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private String createdBy;

    @Column(name = "createdon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    @Column(name = "conferencetype")
    private String conferenceType;

    @Column(name = "dialerassisted")
    private Integer dialerAssisted;

    @Column(name = "meetmeconference")
    private Integer meetMeConference;

    @Column(name = "maxparticipants")
    private Integer maxParticipants;

    @Column(name = "beepinterval")
    private Integer beepInterval;

    @Column(name = "retrycount")
    private Integer retryCount;

    @Column(name = "retrydelay")
    private Integer retryDelay;

    @Column(name = "voicerecognition")
    private Integer voiceRecognition;

    @Column(name = "passwordrequired")
    private Integer passwordRequired;

    @Column(name = "nameannouncementrequired")
    private Integer nameAnnouncementRequired;

    private Integer recording;

    @Column(name = "rptt")
    private Integer rptt;

    @Column(name = "coral_conf_greetings_path")
    private String coralConfGreetingsPath;

    @Column(name = "modifiedby")
    private String modifiedBy;

    @Column(name = "modifiedon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime modifiedOn;

    @Column(name = "authenticationretry")
    private Integer authenticationRetry;

}
