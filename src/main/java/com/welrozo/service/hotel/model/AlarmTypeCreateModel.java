/*
 * Describes an alarm type: its code, retry settings, defaults and audit fields. Lombok generates
 * its accessors and constructors.
 */
package com.welrozo.service.hotel.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AlarmTypeCreateModel {

    private Integer id;

    private String createdBy;

    /**
     * The audit timestamps are plain Strings, so no date format is applied when they are read or
     * written.
     */
    private String createdOn;

    private String lastUpdatedBy;

    private String lastUpdatedOn;

    private String alarmCode;

    private String description;

    /**
     * Both retry values are Integer wrappers and can be null when omitted.
     */
    private Integer retryCount;

    private Integer retryDelay;

    private Boolean active;

    private String defaultLanguage;

    private String defaultFile;

    private String alternateNumber;
}
