/*
 * Carries the fields of one call or video recording between the API and the service, with Lombok
 * generating the accessors and both constructors.
 */
package com.welrozo.service.pbx.videoRecording.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class VideoRecordingsModel {
    /**
     * This is a primitive int, so an id that is missing from the JSON input reads as 0 rather than
     * null.
     */
    private int id;
    private String accountCode;

    private String direction;
    private String callerIdName;
    private String callerIdNumber;
    private String destinationName;
    private String destinationNumber;

    LocalDateTime startStamp;

    LocalDateTime answerStamp;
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
