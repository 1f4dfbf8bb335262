/*
 * Holds one agent interval row: start and end interval as text, agent, full name and queue, then
 * Long call counts and talk times, with Lombok-generated accessors.
 */
package com.welrozo.service.telemetry.main.agentIntervalReport.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentTimeIntervalThirtyModel {
    private String st;
    private String et;
    private String agentName;
    private String fullName;
    private String queue;
    private Long callOffered;
    private Long answered;
    private Long noAnswer;
    private Long inTalkTime;
    private Long callDialed;
    private Long connected;
    private Long notConnected;
    private Long outTalkTime;
}
