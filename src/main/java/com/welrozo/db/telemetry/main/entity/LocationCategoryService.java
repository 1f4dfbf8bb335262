/*
 * Maps each row of the location_category_service table to a JPA entity with Lombok-generated
 * accessors and constructors. A database identity column supplies the key. Each location and
 * category pair carries a notification switch, three escalation durations and mail and SMS
 * identifiers for escalation levels 0 to 3.
 */
package com.welrozo.db.telemetry.main.entity;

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

@Setter
@Getter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "location_category_service")
public class LocationCategoryService {
    /**
     * The database assigns the key on insert, so id stays null on a new instance until it is
     * persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String location;

    private String category;

    /**
     * This is a Boolean wrapper, so it holds null when the column is null or was never set;
     * readers must handle three states.
     */
    @Column(name = "disable_notification")
    private Boolean disableNotification;

    /**
     * Duration columns exist only for levels 1 to 3, while mail and SMS columns start at level 0.
     */
    @Column(name = "escalation_level_1_duration")
    private Long escalationLevel1Duration;
    @Column(name = "escalation_level_2_duration")
    private Long escalationLevel2Duration;

    @Column(name = "escalation_level_3_duration")
    private Long escalationLevel3Duration;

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
