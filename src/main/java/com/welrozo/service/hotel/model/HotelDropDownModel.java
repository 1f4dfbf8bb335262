/*
 * Mutable holder for one extension's settings and state. Lombok generates accessors, value
 * equality, toString, an empty constructor and an all-fields constructor. Jackson reads and writes
 * alarmTime as a minute-precision string.
 */
package com.welrozo.service.hotel.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The all-args constructor takes every field in declaration order, so reordering, adding or
 * removing a field changes its parameter list for all callers.
 */
@Getter
@ToString
@EqualsAndHashCode
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class HotelDropDownModel {

    private Integer id;
    private String extension;
    private String action;
    private List<AlarmDetailCreateModel> alarm;
    private Integer phoneStatus;
    private Integer roomStatus;
    /**
     * Jackson writes this field without seconds, and input text must match the pattern to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime alarmTime;
    private String name;
    private String extensionType;
    private String groupType;
    private Long fwdNoAns;
    private Long fwdBusy;
    private Long fwdAll;
    private Long extFwdBusy;
    private Long extFwdNoAns;
    private Integer budget;
    private Boolean premiumCustomer;
    private Long checkInEpoch;
    private Integer checkIn;
    private Boolean isFeedback;
    private String uuid;
    private Boolean isd;
    private Boolean std;
    private Boolean local;
    private Boolean intercom;
    private Boolean dnd;
    private Boolean vm;
    private Integer cos;
    private String dayInboundCos;
    private String nightInboundCos;
    private String dayOutboundCos;
    private String nightOutboundCos;
    private Integer registered;
    /**
     * Equality and hashCode compare this list and the alarm list element by element, along with
     * every other field.
     */
    private List<String>  alarmList;
    private Integer floor;




}
