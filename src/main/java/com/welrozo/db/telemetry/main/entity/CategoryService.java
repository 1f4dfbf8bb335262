/*
 * Maps category_service rows, each pairing a service code with a category code and carrying
 * severity, alert text, a notification switch, and escalation durations with mail and SMS targets
 * for each level.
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

@Entity
@Table(name = "category_service")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor 
public class CategoryService {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    
    @Column(name = "service_code")
    private String serviceCode;
    
    @Column(name = "category_code")
    private String categoryCode;
    
    private Integer severity;
    
    @Column(name = "alert_description")
    private String alertDescription;

    
    @Column(name = "disable_notification")
    private Boolean disableNotification;
    
    @Column(name = "escalation_level_1_duration")
    private Long escalationLevel1Duration;

    @Column(name = "escalation_level_2_duration")
    private Long escalationLevel2Duration;

    @Column(name = "escalation_level_3_duration")
    private Long escalationLevel3Duration;

    @Column(name = "escalation_level_1_mail_id")
    private String escalationLevel1MailId;

    @Column(name = "escalation_level_2_mail_id")
    private String escalationLevel2MailId;

    @Column(name = "escalation_level_3_mail_id")
    private String escalationLevel3MailId;

    @Column(name = "escalation_level_1_sms_id")
    private String escalationLevel1SmsId;

    @Column(name = "escalation_level_2_sms_id")
    private String escalationLevel2SmsId;

    @Column(name = "escalation_level_3_sms_id")
    private String escalationLevel3SmsId;

    @Column(name = "escalation_level_0_sms_id")
    private String escalationLevel0SmsId;

    @Column(name = "escalation_level_0_mail_id")
    private String escalationLevel0MailId;

}
