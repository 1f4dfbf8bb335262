/*
 * Request body for the multiUpdate endpoint, holding a list of ids plus one set of call-record
 * fields.
 */
package com.welrozo.service.pbx.videoRecording.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class VideoRecordingMultipleUpdates {
    private List<Integer> ids;
    private String accountCode;

    private String direction;
    private String callerIdName;
    private String callerIdNumber;
    private String destinationName;
    private String destinationNumber;

    /**
     * Package-private fields still get accessors from the class-level Lombok annotations.
     */
    LocalDateTime startStamp;

    LocalDateTime answerStamp;
    /**
     * endStamp is a String, unlike the LocalDateTime start and answer stamps beside it.
     */
    private String endStamp;
    private Integer billSec;
    private String bridgeUuid;
    private String hangupCause;
    LocalDateTime createdOn;
    private String uuid;
    private String ccRecordFilename;
    private String userRemarks;
    private String bLegUuid;

}
