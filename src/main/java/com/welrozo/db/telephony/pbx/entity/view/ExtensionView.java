/*
 * Maps each row of the pbx.view_allextensionservice database view to a Hibernate entity keyed by
 * extension, so one object carries every service, codec, forwarding, schedule and device setting
 * for that extension. Hibernate runs the given select as a subquery, so every mapped field must
 * match a column the view returns. Lombok supplies the private fields, accessors and both
 * constructors, and Jackson controls how the time fields appear in JSON.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect("select * from pbx.view_allextensionservice")
@Getter
@Setter
@FieldDefaults(level = AccessLevel.PRIVATE)
@NoArgsConstructor
@AllArgsConstructor
public class ExtensionView {

    /**
     * The extension value is the entity identity, so the view must yield at most one row per
     * extension; two rows sharing one value would resolve to the same instance within a
     * persistence context.
     */
    @Id
    String extension;
    Long isd;
    Long std;
    Long local;
    Long intercom;
    Long dnd;
    Long vm;
    String name;
    @Column(name = "fwd_no_ans")
    Long fwdNoAns;
    @Column(name = "fwd_busy")
    Long fwdBusy;
    @Column(name = "fwd_all")
    Long fwdAll;
    @Column(name = "ext_fwd_all")
    Long extFwdAll;
    @Column(name = "ext_fwd_busy")
    Long extFwdBusy;
    @Column(name = "ext_fwd_no_ans")
    Long extFwdNoAns;
    @Column(name = "did_number")
    String didNumber;
    @Column(name = "dod_number")
    String dodNumber;
    @Column(name = "cfnatime")
    Integer cFnaTime;
    @Column(name = "videocall")
    Boolean videoCall;

    @Column(name = "wavfilename")
    String wavFileName;
    @Column(name = "pcma")
    Boolean pCma;
    @Column(name = "pcmu")
    Boolean pCmu;
    /**
     * Each codec flag maps to the column named after its field, so the view must expose matching
     * column names for g722, opus, h264 and the rest, or loading fails.
     */
    Boolean g722;
    Boolean g723;
    Boolean g726;
    Boolean g729;
    Boolean opus;
    Boolean vp8;
    Boolean h264;
    Boolean h263;
    @Column(name = "dayinboundcos")
    String dayInboundCos;
    @Column(name = "nightinboundcos")
    String nightInboundCos;
    @Column(name = "dayoutboundcos")
    String dayOutboundCos;
    @Column(name = "nightoutboundcos")
    String nightOutboundCos;
    @Column(name = "primarydayinboundcos")
    String primaryDayInboundCos;
    @Column(name = "primarynightinboundcos")
    String primaryNightInboundCos;
    @Column(name = "secondarydayoutboundcos")
    String secondaryDayOutboundCos;
    @Column(name = "secondarynightoutboundcos")
    String secondaryNightOutboundCos;
    @Column(name = "secondarydayinboundcos")
    String secondaryDayInboundCos;
    @Column(name = "secondarynightinboundcos")
    String secondaryNightInboundCos;
    @Column(name = "primarydayoutboundcos")
    String primaryDayOutboundCos;
    @Column(name = "primarynightoutboundcos")
    String primaryNightOutboundCos;
    @Column(name = "imeinumber")
    String iMeiNumber;

    @Column(name = "timeoutinsecond")
    Integer timeoutInSecond;
    @Column(name = "ringtime")
    Integer ringTime;
    String company;
    String department;
    String designation;
    String secretary;
    Boolean collaboration;
    @Column(name = "accountcode")
    String accountCode;
    String data;
    @Column(name = "ext_groupid")
    String extGroupId;
    @Column(name = "pforkstr")
    String pforkStr;
    Boolean record;
    @Column(name = "autolift")
    Boolean autoLift;
    @Column(name = "emailid")
    String emailId;
    @Column(name = "rlucode")
    String rluCode;
    @Column(name = "callwaitingstatus")
    Integer callWaitingStatus;
    @Column(name = "ringbacktone")
    String ringBackTone;
    @Column(name = "groupcode")
    String groupCode;
    @Column(name = "iscampon_mode")
    Boolean isCampOnMode;
    @Column(name = "campon_holdmusic")
    String campOnHoldMusic;
    @Column(name = "calleroverridetoholdparty")
    Boolean callerOverrideToHoldParty;
    @Column(name = "personalvmgreeting")
    String personalVmGreeting;
    @Column(name = "calltransfertovm")
    Integer callTransferToVm;
    @Column(name = "welcomegreeting")
    String welcomeGreeting;
    @Column(name = "overflowtoboss")
    Boolean overflowToBoss;
    @Column(name = "splitrecordingfile_inminutes")
    Integer splitRecordingFileInMinutes;
    @Column(name = "phonestatus")
    String phoneStatus;
    String column11;
    String code;
    @Column(name = "daymode")
    String dayMode;
    @Column(name = "nightmode")
    String nightMode;
    @Column(name = "nonworkingdata")
    String nonworkingData;
    @Column(name = "nonworkingapp")
    String nonworkingApp;
    @Column(name = "manufacturerid")
    Integer manufacturerId;
    @Column(name = "manufacturercode")
    String manufacturerCode;
    @Column(name = "modeldetailid")
    Integer modelDetailId;
    @Column(name = "modelcode")
    String modelCode;
    @Column(name = "macid")
    String macId;
    String password;
    @Column(name = "sip_password")
    String sipPassword;
    @Column(name = "vm_password")
    String vmPassword;
    @Column(name = "srtp")
    Boolean sRtp;
    @Column(name = "zrtp")
    Boolean zRtp;
    /**
     * The dSun to dSat values are plain integers, one per weekday column, and no range is enforced
     * on them here.
     */
    @Column(name = "dsun")
    Integer dSun;
    @Column(name = "dmon")
    Integer dMon;
    @Column(name = "dtue")
    Integer dTue;
    @Column(name = "dwed")
    Integer dWed;
    @Column(name = "dthu")
    Integer dThu;
    @Column(name = "dfri")
    Integer dFri;
    @Column(name = "dsat")
    Integer dSat;
    /**
     * Jackson writes these LocalTime values as strings in the HH:mm:ss pattern, so 09:30 becomes
     * "09:30:00", and it reads them back only in that pattern, so an input of "9:30" fails to
     * parse.
     */
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "fromtime")
    LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "totime")
    LocalTime toTime;
    String timezone;
    @Column(name = "flexibletimings")
    Boolean flexibleTimings;

    /**
     * Each per-day from/to pair uses the same format and is mapped independently; nothing here
     * checks that a from time comes before its to time.
     */
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "monfromtime")
    LocalTime monFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "montotime")
    LocalTime monToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "tuefromtime")
    LocalTime tueFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "tuetotime")
    LocalTime tueToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "wedfromtime")
    LocalTime wedFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "wedtotime")
    LocalTime wedToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "thufromtime")
    LocalTime thuFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "thutotime")
    LocalTime thuToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "frifromtime")
    LocalTime friFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "fritotime")
    LocalTime friToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "satfromtime")
    LocalTime satFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "sattotime")
    LocalTime satToTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "sunfromtime")
    LocalTime sunFromTime;

    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "suntotime")
    LocalTime sunToTime;

    @Column(name = "nightringtime")
    Integer nightRingTime;
    @Column(name = "xmppid")
    String xMppId;
    @Column(name = "xmpppassword")
    String xMppPassword;
    @Column(name = "assigneduser")
    String assignedUser;
    @Column(name = "extension_subtype")
    String extensionSubtype;
    @Column(name = "imsi")
    String iMsi;
    @Column(name = "kvalue")
    String kValue;
    @Column(name = "opopc")
    String opOpc;
    @Column(name = "msisdn")
    String mSisDn;
    @Column(name = "extension_type")
    String extensionType;
    @Column(name = "grouptype")
    String groupType;
    @Column(name = "premiumcustomer")
    Boolean premiumCustomer;
    @Column(name = "checkin_epoch")
    Long checkInEpoch;
    @Column(name = "checkin")
    Integer checkIn;

    /**
     * Lombok's all-args constructor takes its parameters in field declaration order, ending with
     * uuid, so inserting or reordering any field changes that constructor's signature for every
     * caller.
     */
    String uuid;

}
