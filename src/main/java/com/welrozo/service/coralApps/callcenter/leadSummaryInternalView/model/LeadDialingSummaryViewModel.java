/*
 * Data holder for one lead dialing summary row: campaign and number, upload, dial and outcome
 * counters, redial status, and call details such as hangup cause, agent, duration and bill
 * seconds. Lombok generates every getter and setter, and Jackson reads and writes redialedOn as
 * year-month-day hour:minute.
 */
package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeadDialingSummaryViewModel {
    private Long id;
    private String campaign;
    private String phoneNumber;
    private Long uploaded;
    private Long dialed;
    private String redialed;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime redialedOn;
    private Long dialingPending;
    private Long answered;
    private Long userBusy;
    private Long notReachable;
    private Long others;
    private String hangupCause;
    private Long coralDialId;
    private String ccAgent;
    private Integer duration;
    private Integer billSec;
    private String bridgeUuid;
}
