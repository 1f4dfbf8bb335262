/*
 * Holds one call record in the shape returned to clients. PaCdrService copies it field by field
 * from a PaCdr entity, and each time field stays null when the entity has no value for it.
 */
package com.welrozo.service.telemetry.main.paCDR.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PACDRModel {
    private String uuid;

    private String paNumber;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object startTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object answerTime;

    private Long talkTime;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Object endTime;

    private boolean callStatus;

    private String participantType;

    private String participantNumber;

    private String recordingFile;
}
