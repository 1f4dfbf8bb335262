/*
 * Flat JSON view of a user account: login state flags, contact data, the SIP password,
 * call-handling counts and delays, auto answer, location, SMS right, outbound gateway, role name
 * and area id.
 */
package com.welrozo.service.user.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * Read view of one user, without the password.
 */
@Getter
@Setter
public class ViewUserModel {
    private Integer id;
    private String username;
    private Boolean accountExpired;
    private Boolean accountLocked;
    private Boolean credentialsExpired;
    /**
     * enabled is an Integer here, while the other account state flags are Booleans.
     */
    private Integer enabled;
    private String emailId;
    private String contactNo;
    private String description;
    /**
     * createdOn is written as yyyy-MM-dd HH:mm:ss text.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private String sipPassword;
    private Boolean isOnDemand;
    private Integer maxNoAnswer;
    private Integer wrapUpTime;
    private Integer rejectDelayTime;
    private Integer busyDelayTime;
    private Integer noAnswerDelayTime;
    private Integer callTimeout;
    private Boolean autoAnswer;
    private String location;
    private Boolean canSendSms;
    private String outBoundGateway;
    private String role;
    private Integer areaId;
}
