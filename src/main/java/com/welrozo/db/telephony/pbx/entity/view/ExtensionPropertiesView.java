/*
 * Maps each phone extension's service settings, as read from the pbx.view_allextensionservice
 * database view, onto one entity object per extension. Hibernate uses the @Subselect query as the
 * entity's source in place of a table, and that query keeps only rows whose extension_type is
 * 'phone'. Lombok supplies the accessors and both constructors. Jackson annotations fix how the
 * time-of-day fields are written to and read from JSON.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * JPA builds each row through the no-argument constructor. The all-arguments constructor takes
 * every field in declaration order, so moving, adding or removing a field changes its parameter
 * list for any code that calls it. Because the source is the subselect's query, the where clause
 * there decides which rows this entity can ever load.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Subselect("select * from pbx.view_allextensionservice where extension_type='phone'")
public class ExtensionPropertiesView {

	/**
	 * Entity identity rests on the extension value alone, so within one session rows of the view
	 * that share an extension resolve to a single instance.
	 */
	@Id
	private String extension;
	/**
	 * Numeric and flag columns use wrapper types so that a null in the view stays null on the
	 * object. A primitive field could not hold a null, so the mapping would fail instead.
	 */
	private Long isd;
	private Long std;
	private Long local;
	private Long intercom;
	private Long dnd;
	private Long vm;
	private String name;
	/**
	 * An explicit column name ties the field to the view's own spelling, so the Java name can
	 * change without breaking the mapping as long as the name attribute is kept. For example,
	 * cFnaTime reads the column cfnatime whatever the naming strategy would make of the field
	 * name.
	 */
	@Column(name = "fwd_no_ans")
	private Long fwdNoAns;
	@Column(name = "fwd_busy")
	private Long fwdBusy;
	@Column(name = "fwd_all")
	private Long fwdAll;
	@Column(name = "ext_fwd_all")
	private Long extFwdAll;
	@Column(name = "ext_fwd_busy")
	private Long extFwdBusy;
	@Column(name = "ext_fwd_no_ans")
	private Long extFwdNoAns;
	@Column(name = "did_number")
	private String didNumber;
	@Column(name = "dod_number")
	private String dodNumber;
	@Column(name = "cfnatime")
	private Integer cFnaTime;
	@Column(name = "videocall")
	private Boolean videoCall;
	@Column(name = "wavfilename")
	private String wavFileName;
	@Column(name = "pcma")
	private Boolean pCma;
	@Column(name = "pcmu")
	private Boolean pCmu;
	private Boolean g722;
	private Boolean g723;
	private Boolean g726;
	private Boolean g729;
	private Boolean opus;
	private Boolean vp8;
	private Boolean h264;
	private Boolean h263;
	@Column(name = "dayinboundcos")
	private String dayInboundCos;
	@Column(name = "nightinboundcos")
	private String nightInboundCos;
	@Column(name = "dayoutboundcos")
	private String dayOutboundCos;
	@Column(name = "nightoutboundcos")
	private String nightOutboundCos;
	@Column(name = "primarydayinboundcos")
	private String primaryDayInboundCos;

	@Column(name = "primarynightinboundcos")
	private String primaryNightInboundCos;

	@Column(name = "secondarydayoutboundcos")
	private String secondaryDayOutboundCos;

	@Column(name = "secondarynightoutboundcos")
	private String secondaryNightOutboundCos;

	@Column(name = "secondarydayinboundcos")
	private String secondaryDayInboundCos;

	@Column(name = "secondarynightinboundcos")
	private String secondaryNightInboundCos;

	@Column(name = "primarydayoutboundcos")
	private String primaryDayOutboundCos;

	@Column(name = "primarynightoutboundcos")
	private String primaryNightOutboundCos;

	@Column(name = "imeinumber")
	private String iMeiNumber;

	@Column(name = "timeoutinsecond")
	private Integer timeoutInSecond;
	@Column(name = "ringtime")
	private Integer ringTime;
	private String company;
	private String department;
	private String designation;
	private String secretary;

	private Boolean collaboration;
	@Column(name = "accountcode")
	private String accountCode;

	private String data;
	@Column(name = "ext_groupid")
	private String extGroupId;
	@Column(name = "pforkstr")
	private String pForkStr;
	private Boolean record;
	@Column(name = "autolift")
	private Boolean autoLift;
	@Column(name = "emailid")
	private String emailId;
	@Column(name = "rlucode")
	private String rluCode;
	@Column(name = "callwaitingstatus")
	private Integer callWaitingStatus;
	@Column(name = "ringbacktone")
	private String ringBackTone;
	@Column(name = "groupcode")
	private String groupCode;

	@Column(name = "iscampon_mode")
	private Boolean isCampOnMode;
	@Column(name = "campon_holdmusic")
	private String campOnHoldMusic;

	@Column(name = "calleroverridetoholdparty")
	private Boolean callerOverrideToHoldParty;

	@Column(name = "personalvmgreeting")
	private String personalVmGreeting;
	@Column(name = "calltransfertovm")
	private Integer callTransferToVm;
	@Column(name = "welcomegreeting")
	private String welcomeGreeting;

	@Column(name = "overflowtoboss")
	private Boolean overflowToBoss;

	@Column(name = "splitrecordingfile_inminutes")
	private Integer splitRecordingFileInMinutes;
	@Column(name = "phonestatus")
	private String phoneStatus;
	private String column11;
	private String code;
	@Column(name = "daymode")
	private String dayMode;

	@Column(name = "nightmode")
	private String nightMode;

	@Column(name = "nonworkingdata")
	private String nonworkingData;

	@Column(name = "nonworkingapp")
	private String nonworkingApp;

	@Column(name = "manufacturerid")
	private Integer manufacturerId;

	@Column(name = "manufacturercode")
	private String manufacturerCode;

	@Column(name = "modeldetailid")
	private Integer modelDetailId;

	@Column(name = "modelcode")
	private String modelCode;

	@Column(name = "macid")
	private String macId;
	private String password;
	@Column(name = "sip_password")
	private String sipPassword;
	@Column(name = "vm_password")
	private String vmPassword;
	@Column(name = "srtp")
	private Boolean sRtp;
	@Column(name = "zrtp")
	private Boolean zRtp;
	@Column(name = "dsun")
	private Integer dSun;
	@Column(name = "dmon")
	private Integer dMon;
	@Column(name = "dtue")
	private Integer dTue;
	@Column(name = "dwed")
	private Integer dWed;
	@Column(name = "dthu")
	private Integer dThu;
	@Column(name = "dfri")
	private Integer dFri;
	@Column(name = "dsat")
	private Integer dSat;
	/**
	 * Written to JSON as a string in this pattern, with two digits per part, for example 09:30:00.
	 * Input must follow the same pattern, so a value such as 9:30, with one hour digit and no
	 * seconds, does not parse.
	 */
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "fromtime")
	private LocalTime fromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "totime")
	private LocalTime toTime;
	private String timezone;
	@Column(name = "flexibletimings")
	private Boolean flexibleTimings;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "monfromtime")
	private LocalTime monFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "montotime")
	private LocalTime monToTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "tuefromtime")
	private LocalTime tueFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "tuetotime")
	private LocalTime tueToTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "wedfromtime")
	private LocalTime wedFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "wedtotime")
	private LocalTime wedToTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "thufromtime")
	private LocalTime thuFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "thutotime")
	private LocalTime thuToTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "frifromtime")
	private LocalTime friFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "fritotime")
	private LocalTime friToTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "satfromtime")
	private LocalTime satFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "sattotime")
	private LocalTime satToTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "sunfromtime")
	private LocalTime sunFromTime;
	@JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
	@Column(name = "suntotime")
	private LocalTime sunToTime;
	@Column(name = "nightringtime")
	private Integer nightRingTime;
	@Column(name = "xmppid")
	private String xMppId;
	@Column(name = "xmpppassword")
	private String xMppPassword;
	@Column(name = "assigneduser")
	private String assignedUser;
	@Column(name = "extension_subtype")
	private String extensionSubtype;
	@Column(name = "imsi")
	private String iMsi;
	@Column(name = "kvalue")
	private String kValue;
	@Column(name = "opopc")
	private String opOpc;
	@Column(name = "msisdn")
	private String mSisDn;
	/**
	 * The subselect filters on this column, so every entity loaded through this class has
	 * extensionType equal to phone. A query condition on this field against this entity therefore
	 * narrows nothing further.
	 */
	@Column(name = "extension_type")
	private String extensionType;
	@Column(name = "grouptype")
	private String groupType;
	@Column(name = "premiumcustomer")
	private Boolean premiumCustomer;
	/**
	 * Long rather than Integer, so values above 2,147,483,647 still fit. The checkIn column next
	 * to it is a separate Integer field.
	 */
	@Column(name = "checkin_epoch")
	private Long checkInEpoch;
	@Column(name = "checkin")
	private Integer checkIn;
	/**
	 * A plain string column, not the entity key, since identity comes from extension alone.
	 */
	private String uuid;

}
