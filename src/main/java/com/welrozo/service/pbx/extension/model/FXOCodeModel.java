/*
 * Carries an FXO extension's routing settings: the target data, weekday flags, a daily time window
 * with its timezone, day and night class-of-service values, and queue options such as strategy,
 * chime and ring time.
 */
package com.welrozo.service.pbx.extension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FXOCodeModel {
    // define all FXO entities field name
    private Integer id;
    private String extension;
    private String data;
    /**
     * There is one flag per weekday, and each is a Boolean object, so it may be null when unset.
     */
    private Boolean dSun;
    private Boolean dMon;
    private Boolean dTue;
    private Boolean dWed;
    private Boolean dThu;
    private Boolean dFri;
    private Boolean dSat;

    /**
     * Jackson reads and writes these times as 24-hour HH:mm text, for example 14:05, so seconds
     * are not part of the pattern.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime toTime;
    private String timezone;

    private String nonworkingData;
    private String nonworkingApp;
    private String dayInboundCos;
    private String nightInboundCos;
    private String dayOutboundCos;
    private String nightOutboundCos;
    private Boolean tpi;
    private String overrideMoh;
    private String chimePath;
    /**
     * These are kept as strings here, while SwitchAcdExtensionCreate uses Integer or Boolean for
     * the matching fields.
     */
    private String chimeInterval;
    private String strategy;
    private String ringTime;
    private String isExtensionBasedAcd;
    private String autoLift;
    private String didNumber;
    private String failover;

}
