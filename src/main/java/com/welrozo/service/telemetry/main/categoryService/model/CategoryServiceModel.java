/*
 * Alert settings of one service code within a category: severity, alert text, a switch that turns
 * notifications off, and escalation mail and SMS ids for levels 0 to 3.
 */
package com.welrozo.service.telemetry.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategoryServiceModel {
    private Long id;
    private String serviceCode;
    private String categoryCode;
    private Integer severity;
    private String alertDescription;
    private Boolean disableNotification;
    /**
     * Durations exist only for levels 1 to 3; level 0 has mail and SMS ids but no duration.
     */
    private Long escalationLevel1Duration;
    private Long escalationLevel2Duration;
    private Long escalationLevel3Duration;
    private String escalationLevel0MailId;
    private String escalationLevel1MailId;
    private String escalationLevel2MailId;
    private String escalationLevel3MailId;
    private String escalationLevel0SmsId;
    private String escalationLevel1SmsId;
    private String escalationLevel2SmsId;
    private String escalationLevel3SmsId;
}
