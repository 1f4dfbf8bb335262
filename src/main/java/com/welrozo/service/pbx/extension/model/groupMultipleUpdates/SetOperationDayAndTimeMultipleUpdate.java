/*
 * Carries a weekly operating schedule for a list of extensions: per-day Integer markers, one
 * shared time window with a timezone, and a separate from/to pair for each weekday, with
 * Lombok-generated accessors and constructors.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.time.LocalTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class SetOperationDayAndTimeMultipleUpdate {
    private List<String> extensions;

    private Integer dSun;
    private Integer dMon;
    private Integer dTue;
    private Integer dWed;
    private Integer dThu;
    private Integer dFri;
    private Integer dSat;
    /**
     * LocalTime holds only a time of day, with no date or zone, so the timezone string is the only
     * zone value this class carries.
     */
    private LocalTime fromTime;
    private LocalTime toTime;
    private String timezone;
    private Boolean flexibleTimings;

    private LocalTime monFromTime;
    private LocalTime monToTime;
    private LocalTime tueFromTime;
    private LocalTime tueToTime;
    private LocalTime wedFromTime;
    private LocalTime wedToTime;
    private LocalTime thuFromTime;
    private LocalTime thuToTime;
    private LocalTime friFromTime;
    private LocalTime friToTime;
    private LocalTime satFromTime;
    private LocalTime satToTime;
    private LocalTime sunFromTime;
    private LocalTime sunToTime;
    private Integer nightRingTime;

}
