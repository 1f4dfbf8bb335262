/*
 * Holds per-extension call totals, counting answered and unanswered calls, with total and average
 * ring and call durations kept as strings.
 */
package com.welrozo.service.telemetry.main.extensionDetailIn.model;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ExtensionSummaryModel {
    private String extension;
    private Long totalCall;
    private Long answered;
    private Long unanswered;
    private String ringDuration;
    private String avgRingDuration;
    private String callDuration;
    private String avgCallDuration;
}
