/*
 * Carries an email configuration for one type: bodies, subject, greeting and signature. It also
 * has the same mail fields as CallServerManagerFileModel, with the same defaults.
 */
package com.welrozo.service.pbx.fileConfiguration.callservermanager.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class EmailConfigurationFileModel {
    /**
     * Integer rather than int, so unlike CallServerManagerFileModel the id is null until set.
     */
    private Integer id;
    private String createdBy;
    /**
     * Jackson reads and writes this as year-month-day, a space, then 24-hour time to the second,
     * with no T separator or fractional seconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private String emailBody;
    private String smsBody;
    private String subject;
    private String emailGreeting;
    private String emailSignature;
    private String type;
    private String mailUsername = "null";
    private String mailPassword = "null";
    private String mailServer = "null";
    private String mailPort = "null";
    private boolean mailSmtPAuth = false;
    private boolean mailTTls = false;
    private String mailProtocol = "null";
    private String mailName = "null";
    private String mailFrom = "null";
}
