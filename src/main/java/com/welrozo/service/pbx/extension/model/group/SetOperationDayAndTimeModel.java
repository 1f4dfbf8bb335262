/*
 * Carries an extension's operating schedule: seven Integer day fields, one shared from/to time
 * pair, a timezone string, a flexibleTimings flag, seven per-day time pairs and nightRingTime.
 * Jackson writes and reads every time field as an "HH:mm" string, so 09:30:45 is written as
 * "09:30" and its seconds are lost. Lombok supplies accessors and both constructors; the
 * all-fields one takes its arguments in declaration order.
 */
package com.welrozo.service.pbx.extension.model.group;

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
public class SetOperationDayAndTimeModel {

    private String extension;

    /**
     * dsun is all lowercase while the other six day fields capitalise the day, so its generated
     * accessors are getDsun and setDsun.
     */
    private Integer dsun;

    private Integer dMon;

    private Integer dTue;

    private Integer dWed;

    private Integer dThu;

    private Integer dFri;

    private Integer dSat;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime fromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime toTime;

    private String timezone;

    private Boolean flexibleTimings;

    /**
     * The per-day windows follow, Monday through Sunday, each pair using the same "HH:mm" string
     * format as the shared pair.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime monFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime monToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime tueFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime tueToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime wedFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime wedToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime thuFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime thuToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime friFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime friToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime satFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime satToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime sunFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime sunToTime;

    private Integer nightRingTime;
}
