/*
 * Holds an alarm request for one extension: an alarm type code, a time and an activate flag.
 */
package com.welrozo.service.hotel.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AlarmDetailModel {

    private String extension;

    private String alarmTypeCode;

    /**
     * Jackson parses a value such as "07:30" into LocalTime 07:30 and writes it back as "07:30".
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime scheduledTime;

    /**
     * A wrapper Boolean, so it is null when the JSON omits it.
     */
    private Boolean activate;

}
