/*
 * Maps one row of the pbx.extensions table to a JPA entity. Each setting is a nullable wrapper or
 * String field: credentials, day and night inbound and outbound Cos strings, codec flags,
 * call-forward targets, weekly from/to times, and many routing, device and hotel fields. Lombok
 * supplies getters, setters, a no-argument constructor for the persistence provider, and an
 * all-argument constructor whose parameters follow the field declaration order. The class is
 * registered with UuidUpdateListener for JPA lifecycle callbacks and implements UuidUpdatable. The
 * time fields also carry Jackson formats, so the same object serves both as a persisted row and as
 * a JSON body.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-argument constructor takes one parameter per field, in declaration order. Inserting,
 * removing or moving a field therefore changes that constructor's signature for every caller.
 * Same-typed neighbours, such as the String Cos fields, can be swapped silently without a compile
 * error.
 */
@Entity
@Table(schema = "pbx", name = "extensions")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class Extension implements UuidUpdatable, Serializable {

    /**
     * The database's identity column supplies the key on insert, so a freshly built object has a
     * null id until the provider writes the row. The blank line before the field does not detach
     * these annotations from it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)

    private Integer id;
    private String extension;

    /**
     * An explicit name fixes the column exactly as written. The column name does not then depend
     * on how the naming strategy would convert the camel-case field name.
     */
    @Column(name = "extension_type")
    private String extensionType;
    private String password;
    private String name;

    /**
     * The four day/night inbound/outbound Cos columns are plain lowercase names with no
     * separators. The explicit names keep the mapping independent of any snake_case conversion of
     * the field names.
     */
    @Column(name = "dayinboundcos")
    private String dayInboundCos;

    @Column(name = "nightinboundcos")
    private String nightInboundCos;

    @Column(name = "dayoutboundcos")
    private String dayOutboundCos;

    @Column(name = "nightoutboundcos")
    private String nightOutboundCos;

    @Column(name = "sip_password")
    private String sipPassword;

    @Column(name = "vm_password")
    private String vmPassword;

    @Column(name = "accountcode")
    private String accountCode;


    /**
     * columnDefinition only shapes the DDL when the schema is generated from these mappings. It
     * gives the Java field no value, so a new object holds null here, not 0, until it is set or
     * loaded.
     */
    @Column(name = "cfnatime", columnDefinition = "Integer default 0")
    private Integer cFNATime;

    /**
     * As with the integer defaults, "default false" affects only generated DDL. This Boolean stays
     * null on a new object, and code that unboxes it with a plain if throws NullPointerException.
     */
    @Column(name = "videocall", columnDefinition = "default false")
    private Boolean videoCall;

    @Column(name = "wavfilename")
    private String wavFilename;


    /**
     * Each codec flag is a separate nullable Boolean, so null, false and true are three distinct
     * states. Callers testing a flag should compare with Boolean.TRUE, not unbox it.
     */
    @Column(name = "pcma", columnDefinition = "default false")
    private Boolean pCMA;

    @Column(name = "pcmu", columnDefinition = "default false")
    private Boolean pCMU;

    @Column(name = "g722", columnDefinition = "default false")
    private Boolean g722;

    @Column(name = "g723", columnDefinition = "default false")
    private Boolean g723;

    @Column(name = "g726", columnDefinition = "default false")
    private Boolean g726;

    @Column(name = "g729", columnDefinition = "default false")
    private Boolean g729;

    @Column(name = "opus", columnDefinition = "default false")
    private Boolean opus;

    @Column(name = "vp8", columnDefinition = "default false")
    private Boolean vp8;

    @Column(name = "h264", columnDefinition = "default false")
    private Boolean h264;

    @Column(name = "h263", columnDefinition = "default false")
    private Boolean h263;

    /**
     * The primary/secondary Cos fields are not declared in a regular pattern. Primary inbound is
     * followed by secondary outbound, then secondary inbound, then primary outbound. Positional
     * constructor calls must follow this exact order.
     */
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

    /**
     * Lombok capitalises only the first character, so the accessors are getIMEINumber and
     * setIMEINumber.
     */
    @Column(name = "imeinumber")
    private String iMEINumber;

    /**
     * Both timeout and ring time default to 0 only in generated DDL; on the Java side they start
     * as null.
     */
    @Column(name = "timeoutinsecond", columnDefinition = "Integer default 0")
    private Integer timeOutInSecond;

    @Column(name = "ringtime", columnDefinition = "Integer default 0")
    private Integer ringTime;

    private String company;

    private String department;

    private String designation;

    private String secretary;

    private String zone;

    @Column(columnDefinition = "default false")
    private Boolean collaboration;

    private String data;

    @Column(name = "ext_groupid")
    private String extGroupId;

    @Column(name = "pforkstr")
    private String pforkStr;

    /**
     * With no name given, the column name comes from the naming strategy applied to the field
     * name.
     */
    @Column( columnDefinition = "default false")
    private Boolean record;

    @Column(name = "autolift", columnDefinition = "default false")
    private Boolean autoLift;

    @Column(name = "emailid")
    private String emailId;

    @Column(name = "rlucode")
    private String rluCode;

    @Column(name = "callwaitingstatus", columnDefinition = "Integer default 0")
    private Integer callWaitingStatus;

    @Column(name = "ringbacktone")
    private String ringBackTone;

    @Column(name = "groupcode")
    private String groupCode;

    /**
     * Because this is a Boolean wrapper, not a primitive boolean, Lombok keeps the "is" prefix in
     * the property name. The accessors are getIsCampOnMode and setIsCampOnMode. The same holds for
     * isFeedBack, isSent and the other is-prefixed Boolean fields.
     */
    @Column(name = "iscampon_mode", columnDefinition = "default false")
    private Boolean isCampOnMode;

    @Column(name = "campon_holdmusic")
    private String campOnHoldMusic;

    /**
     * Unlike the neighbouring flags, this Boolean has no columnDefinition, so generated DDL gives
     * its column no default.
     */
    @Column(name = "calleroverridetoholdparty")
    private Boolean callerOverrideToHoldParty;

    @Column(name = "personalvmgreeting")
    private String personalVmGreeting;

    @Column(name = "calltransfertovm", columnDefinition = "Integer default 0")
    private Integer callTransferToVm;

    @Column(name = "welcomegreeting")
    private String welcomeGreeting;

    @Column(name = "overflowtoboss", columnDefinition = "default false")
    private Boolean overflowToBoss;

    /**
     * This is the only integer column whose DDL default is 60 rather than 0 or -1.
     */
    @Column(name = "splitrecordingfile_inminutes", columnDefinition = "Integer default 60")
    private Integer splitRecordingFileInMinutes;

    @Column(name = "phonestatus")
    private String phoneStatus;

    @Column(name = "daymode")
    private String dayMode;

    @Column(name = "nightmode")
    private String nightMode;

    @Column(name = "nonworkingdata")
    private String nonworkingData;

    @Column(name = "nonworkingapp")
    private String nonworkingApp;

    @Column(name = "extension_ip")
    private String extensionIp;

    @Column(name = "extension_port")
    private String extensionPort;

    @Column(name = "manufacturerid")
    private Integer manufacturerId;

    @Column(name = "modeldetailid")
    private Integer modelDetailId;

    @Column(name = "macid")
    private String macId;

    @Column(name = "modelcode")
    private String modelCode;

    @Column(name = "srtp")
    private Boolean srtP;

    @Column(name = "zrtp")
    private Boolean zrtP;

    /**
     * Each weekday has its own Integer column, dSun through dSat, each with a DDL default of 0.
     * Lombok names the accessors getDSun, getDMon and so on.
     */
    @Column(name = "dsun", columnDefinition = "Integer default 0")
    private Integer dSun;

    @Column(name = "dmon", columnDefinition = "Integer default 0")
    private Integer dMon;

    @Column(name = "dtue", columnDefinition = "Integer default 0")
    private Integer dTue;

    @Column(name = "dwed", columnDefinition = "Integer default 0")
    private Integer dWed;

    @Column(name = "dthu", columnDefinition = "Integer default 0")
    private Integer dThu;

    @Column(name = "dfri", columnDefinition = "Integer default 0")
    private Integer dFri;

    @Column(name = "dsat", columnDefinition = "Integer default 0")
    private Integer dSat;

    private String timezone;

    /**
     * As with other flags, flexibleTimings is a nullable Boolean whose false default exists only
     * in generated DDL.
     */
    @Column(name = "flexibletimings", columnDefinition = "default false")
    private Boolean flexibleTimings;

    /**
     * column11 is declared here, away from column1–column10 and column12–column16 below. Its
     * constructor parameter therefore sits at this position, not between column10 and column12.
     */
    private String column11;

    /**
     * Jackson writes this LocalTime as a string with a two-digit hour and minutes only. For
     * example, 09:05:42 is sent as "09:05", so seconds are lost on a JSON round trip. Input must
     * match the same pattern: "9:05" does not fit the two-digit HH field.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "fromtime")
    private LocalTime fromTime;

    /**
     * fromTime and toTime sit beside the per-day pairs from monFromTime to sunToTime. All fourteen
     * per-day fields use the same HH:mm string format, and each maps to its own lowercase column.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "totime")
    private LocalTime toTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "monfromtime")
    private LocalTime monFromTime;


    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "montotime")
    private LocalTime monToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "tuefromtime")
    private LocalTime tueFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "tuetotime")
    private LocalTime tueToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "wedfromtime")
    private LocalTime wedFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "wedtotime")
    private LocalTime wedToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "thufromtime")
    private LocalTime thuFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "thutotime")
    private LocalTime thuToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "frifromtime")
    private LocalTime friFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "fritotime")
    private LocalTime friToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "satfromtime")
    private LocalTime satFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "sattotime")
    private LocalTime satToTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "sunfromtime")
    private LocalTime sunFromTime;

    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "suntotime")
    private LocalTime sunToTime;

    /**
     * The DDL default of -1 sets this column apart from the other ring and timeout integers, which
     * default to 0.
     */
    @Column(name = "nightringtime", columnDefinition = "Integer default -1")
    private Integer nightRingTime;

    /**
     * Lombok capitalises only the first letter, so the accessors are getXmpPId and
     * getXmpPPassword, with that mixed case kept.
     */
    @Column(name = "xmppid")
    private String xmpPId;

    @Column(name = "xmpppassword")
    private String xmpPPassword;

    @Column(name = "assigneduser")
    private String assignedUser;

    @Column(name = "extension_subtype")
    private String extensionSubtype;

    /**
     * This all-capitals field gets Lombok accessors getIMSI and setIMSI. The JSON property name is
     * derived from the generated getter rather than copied from the field name.
     */
    @Column(name = "imsi")
    private String IMSI;

    @Column(name = "kvalue")
    private String kValue;

    @Column(name = "opopc")
    private String oPopc;

    @Column(name = "msisdn")
    private String msiSdn;

    @Column(name = "premiumcustomer")
    private Boolean premiumCustomer;

    @Column(name = "checkin")
    private Integer checkIn;

    /**
     * checkInEpoch is a Long, unlike the Integer checkIn, so it can hold values beyond the int
     * range.
     */
    @Column(name = "checkin_epoch")
    private Long checkInEpoch;

    @Column(name = "grouptype")
    private String groupType;

    private String uuid;

    @Column(name = "isfeedback")
    private Boolean isFeedBack;

    /**
     * The Java property is level but the column is hotel_level. JPQL and criteria queries must use
     * level, while native SQL must use hotel_level.
     */
    @Column(name = "hotel_level")
    private Integer level;

    @Column(name = "extgroup_code")
    private String extGroupCode;

    @Column(name = "applicationid")
    private String applicationId;

    @Column(name = "confpwd")
    private String confPwd;

    @Column(name = "smstext")
    private String smsText;

    /**
     * isSent and noOfRetry are independent nullable columns; nothing in this class links one to
     * the other.
     */
    @Column(name = "issent")
    private Boolean isSent;

    @Column(name = "noofretry")
    private Integer noOfRetry;

    @Column(name = "url")
    private String url;

    @Column(name = "dialnumber")
    private String dialNumber;

    @Column(name = "smsnumber")
    private String smsNumber;

    @Column(name = "browserext")
    private Boolean browserExt;

    /**
     * column1 to column15, except column11, are Strings whose names come from the naming strategy.
     * They carry no annotations of their own.
     */
    private String column1;

    private String column2;

    private String column3;

    private String column4;

    private String column5;

    private String column6;

    private String column7;

    private String column8;

    private String column9;

    private String column10;

    private String column12;

    private String column13;

    private String column14;

    private String column15;

    /**
     * column16 is the only Boolean among the numbered columns.
     */
    private Boolean column16;

    @Column(name = "calleridstatus")
    private Integer callerIdStatus;


    private Integer star;


    @Column(name = "parkexpiryinterval")
    private Integer parkExpiryInterval;

    @Column(name = "busyreleaseinterval")
    private Integer busyReleaseInterval;

    @Column(name = "callerstrip")
    private String callerStrip;

    @Column(name = "destinationstrip")
    private String destinationStrip;

    @Column(name = "outboundgatewaygroup")
    private String outboundGatewayGroup;


    /**
     * The field keeps the column's spelling customedestination, so it has to be referred to
     * exactly as written.
     */
    @Column(name = "customedestination")
    private String customeDestination;

    @Column(name = "maxchannel")
    private Integer maxChannel;

    @Column(name = "isclibaserouting")
    private Boolean isCliBaseRouting;

    @Column(name = "iscallcenterbased")
    private Boolean isCallCenterBased;

    private String strategy;

    @Column(name = "restrictfeatureaccess")
    private Boolean restrictFeatureAccess;

    private Boolean voicemail;

    @Column(name = "acdcallback")
    private Boolean acdCallback;

    @Column(name = "queryon")
    private String queryOn;

    @Column(name = "callforwardnumber")
    private String callForwardNumber;

    @Column(name = "acdpickupgroup")
    private String acdPickupGroup;

    @Column(name = "retryvoicemessage")
    private Integer retryVoiceMessage;

    @Column(name = "gatewaycontrollercode")
    private String gatewayControllerCode;

    @Column(name = "denypwdprompt")
    private Boolean denyPwdPrompt;

    @Column(name = "tpi")
    private Boolean tpi;

    @Column(name = "ringready")
    private Boolean ringReady;

    @Column(name = "overridemoh")
    private String overrideMoh;

    @Column(name = "chimepath")
    private String chimePath;

    @Column(name = "chimeinterval")
    private Integer chimeInterval;

    @Column(name = "isextensionbasedacd")
    private Boolean isExtensionBasedAcd;

    @Column(name = "dnibasedrouting")
    private Boolean dniBasedRouting;

    @Column(name = "canmulticast")
    private Boolean canMulticast;

    @Column(name = "canbroadcast")
    private Boolean canBroadcast;

    @Column(name = "currentchannel")
    private String currentChannel;

    private Integer side;

    @Column(name = "callcontext")
    private String callContext;

    @Column(name = "physicalplayername")
    private String physicalPlayerName;

    @Column(name = "logicalplayername")
    private String logicalPlayerName;

    @Column(name = "campon_retry_interval")
    private Integer campOnRetryInterval;

    @Column(name = "abar_timeout")
    private Integer aBarTimeout;

    @Column(name = "transfertoagent_ringback")
    private String transferToAgentRingBack;

    @Column(name = "radionetcode")
    private String radioNetCode;

    @Column(name = "coral__acd__calltype")
    private String coralAcdCallType;

    @Column(name = "handleisdncause")
    private Boolean handleIsDnCause;

    @Column(name = "conferencemode")
    private Boolean conferenceMode;

    @Column(name = "nettype")
    private String netType;

    @Column(name = "controlname")
    private String controlName;

    @Column(name = "remoteusertype")
    private String remoteUserType;

    @Column(name = "remoteuserip")
    private String remoteUserIp;

    @Column(name = "confirmationwavfile")
    private String confirmationWavFile;

    @Column(name = "codebluesentsmsconfig")
    private Integer codeBlueSentSmsConfig;

    @Column(name = "noanssmstry")
    private Integer noAnsSmsTry;

    @Column(name = "dialtype")
    private String dialType;

    @Column(name = "anonymous_call_rejection")
    private Boolean anonymousCallRejection;

    @Column(name = "enablevideocall")
    private Boolean enableVideoCall;

    @Column(name = "alertinfo")
    private String alertInfo;

    @Column(name = "configemailid")
    private String configEmailId;

    @Column(name = "mastercli")
    private String masterCli;

    @Column(name = "unma")
    private Boolean uNma;

    @Column(name = "homerlucode")
    private String homeRluCode;

    @Column(name = "sgwuser")
    private Boolean sgwUser;

    @Column(name = "registerstate")
    private Boolean registerState;

    @Column(name = "ivr_group")
    private String ivrGroup;

    @Column(name = "misscallredial")
    private Boolean missCallRedial;

    @Column(name = "misscalldialdestination")
    private String missCallDialDestination;

    @Column(name = "vmdiskquota")
    private Integer vmDiskQuota;

    @Column(name = "calltrace")
    private Boolean callTrace;

    @Column(name = "webapi")
    private Boolean webApi;

    @Column(name = "noansweroverflowtoboss")
    private Boolean noAnswerOverflowToBoss;

    /**
     * The forwarding settings cfa, ecfa, cfb, ecfb, cfna and ecfna are Strings mapped to
     * same-named columns. The matching …number fields further down hold separate values in their
     * own columns.
     */
    @Column(name = "cfa")
    private String cfa;

    /**
     * Lombok capitalises only the first character, giving getECfa/setECfa here and getCFna and
     * getECFna for the cfna pair.
     */
    @Column(name = "ecfa")
    private String eCfa;

    @Column(name = "cfb")
    private String cfb;

    @Column(name = "ecfb")
    private String eCfb;

    @Column(name = "cfna")
    private String cFna;

    @Column(name = "ecfna")
    private String eCFna;

    @Column(name = "isd")
    private String isd;

    @Column(name = "std")
    private String std;

    @Column(name = "local")
    private String local;

    @Column(name = "intercom")
    private String intercom;

    @Column(name = "vm")
    private String vm;

    @Column(name = "fm")
    private String fm;

    @Column(name = "dnd")
    private String dnd;

    /**
     * The property is didNumber but the column is did, and dodNumber maps to dod the same way.
     * JPQL uses the field names, while native SQL uses the column names.
     */
    @Column(name = "did")
    private String didNumber;

    @Column(name = "dod")
    private String dodNumber;

    @Column(name = "cfanumber")
    private String cfaNumber;

    @Column(name = "ecfanumber")
    private String eCfaNumber;

    @Column(name = "cfbnumber")
    private String cfbNumber;

    @Column(name = "ecfbnumber")
    private String eCfbNumber;

    @Column(name = "cfnanumber")
    private String cFnaNumber;

    /**
     * The capitalisation differs from cFnaNumber above, so the accessors are getECfNaNumber and
     * setECfNaNumber, not a spelling that mirrors the other field.
     */
    @Column(name = "ecfnanumber")
    private String eCfNaNumber;

    @Column(name = "failover")
    private String failOver;

    /**
     * shuntingMode is an Integer column with no DDL default, so both the database and Java may
     * hold null.
     */
    @Column(name = "shunting_mode")
    private Integer shuntingMode;

    @Column(name = "retryintervalinms")
    private Integer retryIntervalInMs;

    /**
     * floor is the last declared field, so it is the final parameter of the Lombok all-argument
     * constructor.
     */
    @Column(name = "floor")
    private Integer floor;

}
