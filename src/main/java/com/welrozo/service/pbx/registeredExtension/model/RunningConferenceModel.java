/*
 * Call and video-stream counters for one conference, built by getCallData from the first summary
 * row or else filled with zeros and empty strings.
 */
package com.welrozo.service.pbx.registeredExtension.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class RunningConferenceModel {
    /**
     * Defaults to 1, and getCallData also sets 1 explicitly in both of its branches.
     */
    private Integer id = 1;
    private Long totalNumber;
    private Long available;
    private Long inPtt;
    private Long privateCall;
    private String pttControlWith;
    private String videoStreamId;
    private String videoStreamStatus;
    private String videoStreamBy;
}
