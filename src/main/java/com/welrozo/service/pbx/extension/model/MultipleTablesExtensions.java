/*
 * Mutable data holder with one field per extension setting, no behaviour of its own; Lombok
 * generates all accessors and both constructors, and Jackson annotations control how the
 * time-of-day fields are written and read as JSON. Instances are filled either through setters
 * after the empty constructor or in one positional call.
 */
package com.welrozo.service.pbx.extension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The empty constructor leaves every String, wrapper and LocalTime field null and every int field
 * 0. The full constructor takes all fields in declaration order, so inserting, removing or
 * reordering a field changes its parameter list and silently shifts arguments for any positional
 * caller passing same-typed values.
 */
@Setter
@Getter
@NoArgsConstructor()
@AllArgsConstructor
public class MultipleTablesExtensions {
	/**
	 * As a primitive, id reads 0 rather than null when never set, so 0 cannot be told apart from
	 * absent.
	 */
	private int id;
	private String extension;
	private String extensionType;
	private String name;
	/**
	 * Integer and Boolean wrappers here can be null, which lets a caller tell an unset value from
	 * 0 or false.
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
	private String pForkStr;
	private Boolean records;
	private Boolean autoLift;
	private String emailId;
	private String rluCode;
	private Integer callWaitingStatus;
	private String ringBackTone;
	private String groupCode;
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
	 * Jackson writes this as a string such as "09:30", so a value of 09:30:45 loses its seconds on
	 * output. On input the same pattern applies, expecting hours and minutes only.
	 */
	@JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime fromTime;
	@JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    private LocalTime toTime;
	private Boolean flexibleTimings;
	/**
	 * Each per-day pair uses the same format, so all of them drop seconds the same way.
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
	private Integer nightRingTime;
	private String xmpPId;
	private String xmpPPassword;
	private String assignedUser;
	private String didNumber;
	private String dodNumber;
	/**
	 * These flags are primitives, so they default to 0 and can never hold null, unlike the wrapper
	 * fields above.
	 */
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
