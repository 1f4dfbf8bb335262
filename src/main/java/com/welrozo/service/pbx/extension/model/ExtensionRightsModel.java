/*
 * Holds one extension's settings as a flat, mutable record whose accessors and two constructors
 * Lombok generates at compile time. No logic runs in it, so values are only stored and returned as
 * set.
 */
package com.welrozo.service.pbx.extension.model;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes every field in declaration order, so inserting, removing or
 * reordering a field changes its parameter list and breaks positional callers.
 */
@Getter @Setter @NoArgsConstructor @AllArgsConstructor
public class ExtensionRightsModel {
    /**
     * Primitive int fields like this one and the dnd-to-isd group start at 0 under the no-args
     * constructor and can never be null, while wrapper and object fields start as null.
     */
    private int id;
    private String extension;
    private String extensionType;
    private String name;
    /**
     * Lombok builds accessor names by capitalising the field's first letter, so this yields
     * getCFNATime and setCFNATime.
     */
    private Integer cFNATime;
    private Boolean videoCall;
    private String wavFilename;
    private Boolean pCMA;
    private Boolean pCMU;
    private Boolean g722;
    private Boolean g723;
    private Boolean g726;
    private Boolean g729;
    private Boolean opus;
    private Boolean vp8;
    private Boolean h264;
    private Boolean h263;
    private String dayInboundCos;
    private String nightInboundCos;
    private String dayOutboundCos;
    private String nightOutboundCos;
    private String secondaryDayOutboundCos;
    private String secondaryNightOutboundCos;
    private String primaryDayInboundCos;
    private String primaryNightInboundCos;
    private String secondaryDayInboundCos;
    private String secondaryNightInboundCos;
    private String primaryDayOutboundCos;
    private String primaryNightOutboundCos;
    private String iMEINumber;
    private Integer timeOutInSecond;
    private Integer ringTime;
    private String company;
    private String department;
    private String designation;
    private String secretary;
    private Boolean collaboration;
    private String accountCode;
    private String data;
    private String extGroupId;
    private String pforkStr;
    private Boolean records;
    private Boolean autoLift;
    private String emailId;
    private String rluCode;
    private Integer callWaitingStatus;
    private String ringBackTone;
    private String groupCode;
    /**
     * Because this is a Boolean wrapper rather than a primitive boolean, Lombok generates
     * getIsCampOnMode and setIsCampOnMode, not an is-prefixed getter.
     */
    private Boolean isCampOnMode;
    private String campOnHoldMusic;
    private Boolean callerOverrideToHoldParty;
    private String personalVmGreeting;
    private Integer callTransferToVm;
    private String welcomeGreeting;
    private Boolean overflowToBoss;
    private Integer splitRecordingFileInMinutes;
    private String phoneStatus;
    private String dayMode;
    private String nightMode;
    private String nonworkingData;
    private String nonworkingApp;
    private Integer manufacturerId;
    private Integer modelDetailId;
    private String macId;
    private Boolean srtP;
    private Boolean zrtP;
    private Integer dSun;
    private Integer dMon;
    private Integer dTue;
    private Integer dWed;
    private Integer dThu;
    private Integer dFri;
    private Integer dSat;
    /**
     * Stored as LocalTime, a time of day with no date or zone.
     */
    private LocalTime fromTime;
    private LocalTime toTime;
    private Boolean flexibleTimings;
    /**
     * Each weekday has its own from/to pair, separate from the shared fromTime and toTime above,
     * and nothing in this class ties the two sets together.
     */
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
    private Integer nightRingTime;
    private String xmpPId;
    private String assignedUser;
    private String didNumber;
    private String dodNumber;
    private int dnd;
    private int vm;
    private int intercom;
    private int local;
    private int std;
    private int isd;
    private String code;
    private String manufacturerCode;
    private String modelCode;
}
