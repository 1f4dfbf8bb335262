/*
 * Holds request fields for selecting records by id list, time range, search text, sort key and
 * number ranges.
 */
package com.welrozo.service.billing.main.voiceLogger.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class VoiceLoggerZipModel {
    private List<String> id;
    /**
     * Primitive boolean reads as false when absent, while isDelete below may stay null.
     */
    private boolean backupDelete;
    private String backupFilename;
    private String statusId;
    private Boolean isDelete;
    /**
     * The pattern takes a literal T and minutes but no seconds.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm")
    private LocalDateTime from;
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm")
    private LocalDateTime to;
    private String search;
    private String sortBy;
    private String fromCallerIdNumber;
    private String toCallerIdNumber;
    private String fromDestinationNumber;
    private String toDestinationNumber;
}
