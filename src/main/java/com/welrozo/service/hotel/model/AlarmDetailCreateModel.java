/*
 * Carries the fields of a scheduled alarm entry, including scheduling, retry settings and
 * processing state. Lombok generates its accessors and constructors.
 */
package com.welrozo.service.hotel.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes fields in declaration order, so reordering fields changes its
 * signature for every caller.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AlarmDetailCreateModel {

    private Integer id;

    private LocalDateTime createdOn;

    private String alarmSource;

    private Long alarmTypeId;

    private String alarmTypeCode;

    private String phoneNumber;

    private String scheduledDate;

    /**
     * The field is a String, so the value stays text and is never converted to a time object.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private String scheduledTime;

    private String languageCode;

    private String filePath;

    /**
     * For a Boolean wrapper field, Lombok generates getIsActive, so Jackson names the property
     * isActive.
     */
    private Boolean isActive;

    private Integer isProcessed;

    private Integer scheduledDateTimeEpoch;

    private Integer noOfTry;

    private Integer retryCount;

    private Integer retryDelay;
}
