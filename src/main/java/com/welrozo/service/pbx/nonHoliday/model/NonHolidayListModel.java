/*
 * Lombok-accessed data holder. Jackson writes and reads fromTime and toTime as "HH:mm" strings and
 * date as a "yyyy-MM-dd" string. Unlike NonHolidayModel, date is a LocalDate rather than a Long,
 * and it adds an isActive flag.
 */
package com.welrozo.service.pbx.nonHoliday.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NonHolidayListModel {

    private Integer id;
    private Long createdOn;
    /**
     * HH:mm is a 24-hour pattern, so 14:30 stays 14:30 and any seconds are dropped on output.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    private LocalTime toTime;
    private String timezone;
    private String servingApp;
    private String servingData;
    private Integer day;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate date;
    private String holidayName;
    private List<Integer> number;
    private String yearlyDate;
    private Boolean isActive;
}
