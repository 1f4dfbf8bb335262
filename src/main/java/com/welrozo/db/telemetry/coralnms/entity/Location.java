/*
 * JPA entity for coralnms.location rows, which form a tree: each location may point to a parent
 * location through parent_id. Besides name, code, background image and map coordinates, each row
 * carries notification settings. These are a flag that disables notifications, mail and SMS
 * targets for escalation levels 0 to 3, and durations for levels 1 to 3 only.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "location", schema = "coralnms")
public class Location {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private UUID uuid;
    /**
     * A null parent_id marks a root. When serialising, Jackson skips the parent's own
     * parentLocation and Hibernate proxy fields, so only the direct parent is written, not the
     * whole chain. allowSetters still lets incoming JSON set them.
     */
    @JsonIgnoreProperties(value = { "parentLocation", "handler", "hibernateLazyInitializer" }, allowSetters = true)
    @ManyToOne
    @JoinColumn(name = "parent_id", nullable = true)
    private Location parentLocation;
    private String code;
    @Column(name = "background_imageurl")
    private String backgroundImageURL;
    /**
     * The x and y coordinates are stored as strings, not numbers.
     */
    @Column(name = "x_coordinate")
    private String xcoordinate;
    @Column(name = "y_coordinate")
    private String ycoordinate;
    @Column(name = "disable_notification")
    private Boolean disableNotification;
    /**
     * Level 0 has no duration column; only levels 1 to 3 are timed.
     */
    @Column(name = "escalation_level_1_duration")
    private Long escalationLevel1Duration;
    @Column(name = "escalation_level_2_duration")
    private Long escalationLevel2Duration;
    @Column(name = "escalation_level_3_duration")
    private Long escalationLevel3Duration;
    
    /**
     * Each escalation level from 0 to 3 has its own mail target, and a matching SMS target below.
     */
    @Column(name = "escalation_level_0_mail_id")
    private String escalationLevel0MailId;
    @Column(name = "escalation_level_1_mail_id")
    private String escalationLevel1MailId;
    @Column(name = "escalation_level_2_mail_id")
    private String escalationLevel2MailId;
    @Column(name = "escalation_level_3_mail_id")
    private String escalationLevel3MailId;
    @Column(name = "escalation_level_0_sms_id")
    private String escalationLevel0SmsId;
    @Column(name = "escalation_level_1_sms_id")
    private String escalationLevel1SmsId;
    @Column(name = "escalation_level_2_sms_id")
    private String escalationLevel2SmsId;
    @Column(name = "escalation_level_3_sms_id")
    private String escalationLevel3SmsId;


}
