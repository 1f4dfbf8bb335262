/*
 * Holds one outbound call record for JSON output, from caller and called numbers through talk time
 * and pulse to cost, with the call time written as year-month-day hour:minute:second.
 */
package com.welrozo.service.telemetry.main.extensionDetailIn.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionDetailOutboundModel {
    private String callerIdNumber;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String datetimeIst;
    private String destinationNumber;
    private String callType;
    private String coralCallDirection;
    private String talkDuration;
    private Long pulse;
    private String cost;
}
