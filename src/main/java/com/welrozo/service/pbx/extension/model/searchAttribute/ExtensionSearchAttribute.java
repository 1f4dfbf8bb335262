/*
 * Holds a flat set of extension attributes as mutable properties and has no behaviour of its own.
 * Lombok generates a getter and a setter for every field, plus a no-argument constructor and an
 * all-arguments constructor. Every field uses a reference type, so each one can be null when it is
 * left unset.
 */
package com.welrozo.service.pbx.extension.model.searchAttribute;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes its parameters in field declaration order, so adding,
 * removing or reordering a field changes its signature and shifts every positional caller; the
 * no-argument constructor leaves all fields null.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ExtensionSearchAttribute {

	private String extension;

	private Long isd;

	private Long std;

	private Long local;

	private Long intercom;

	private Long dnd;

	private Long vm;

	private Long fwdNoAns;

	private Long fwdBusy;

	private Long fwdAll;

	private Long extFwdAll;

	private Long extFwdBusy;

	private Long extFwdNoAns;

	private String didNumber;

	private String dodNumber;

	private Integer cFnaTime;

	private Boolean videoCall;

	private String wavFileName;

	private Boolean pCma;

	private Boolean pCmu;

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

	private String primaryDayInboundCos;

	private String primaryNightInboundCos;

	private String secondaryDayOutboundCos;

	private String secondaryNightOutboundCos;

	private String secondaryDayInboundCos;

	private String secondaryNightInboundCos;

	private String primaryDayOutboundCos;

	private String primaryNightOutboundCos;

	private String iMeiNumber;

	private Integer timeoutInSecond;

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

	private Boolean record;

	private Boolean autoLift;

	private String emailId;

	private String rluCode;

	private Integer callWaitingStatus;

	private String ringBackTone;

	private String groupCode;

	/**
	 * Because this field is a boxed Boolean, Lombok keeps the is prefix in the accessor names,
	 * producing getIsCampOnMode and setIsCampOnMode rather than isCampOnMode.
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

	private String column11;

	private String code;

	private String dayMode;

	private String nightMode;

	private String nonworkingData;

	private String nonworkingApp;

	private Integer manufacturerId;

	private String manufacturerCode;

	private Integer modelDetailId;

	private String modelCode;

	private String macId;

	private String password;

	private String sipPassword;

	private String vmPassword;

	private Boolean sRtp;

	private Boolean zRtp;

	private Integer dSun;

	private Integer dMon;

	private Integer dTue;

	private Integer dWed;

	private Integer dThu;

	private Integer dFri;

	private Integer dSat;

	/**
	 * LocalTime carries only a time of day with no date or zone, so these fields hold no offset of
	 * their own; the timezone string is a separate field.
	 */
	private LocalTime fromTime;

	private LocalTime toTime;

	private String timezone;

	private Boolean flexibleTimings;

	/**
	 * Each per-day time is an independent nullable field; nothing here checks that a from time
	 * comes before its to time or that both ends are set together.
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

	private LocalTime sunFromTime;

	private LocalTime sunToTime;

	private Integer nightRingTime;

	private String xMppId;

	private String xMppPassword;

	private String assignedUser;

	private String extensionSubtype;

	private String iMsi;

	private String kValue;

	private String opOpc;

	/**
	 * Lombok capitalises only the first letter of a field name for its accessors, so this field
	 * yields getMSisDn and setMSisDn, just as iMsi, kValue and opOpc yield getIMsi, getKValue and
	 * getOpOpc.
	 */
	private String mSisDn;

}
