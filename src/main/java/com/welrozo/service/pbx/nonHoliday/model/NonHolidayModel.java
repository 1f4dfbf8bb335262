/*
 * Lombok-accessed data holder with the list model's fields except isActive. Jackson handles
 * fromTime and toTime as "HH:mm" strings.
 */
package com.welrozo.service.pbx.nonHoliday.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NonHolidayModel {

    private Integer id;
    private Long createdOn;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
    private LocalTime toTime;
    private String timezone;
    private String servingApp;
    private String servingData;
    private Integer day;
    private Long date;
    private String holidayName;
    private List<Integer> number;
    private String yearlyDate;
}
