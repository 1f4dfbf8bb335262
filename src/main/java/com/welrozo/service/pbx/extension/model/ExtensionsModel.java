/*
 * Carries one PBX extension's settings as a flat, mutable data holder with no behaviour of its
 * own. Lombok generates a getter and setter for every field, plus an empty constructor and an
 * all-fields constructor. Jackson can bind it to and from JSON, and the time-of-day fields carry
 * an hour:minute format for that. Every field is an object type, so any value may be null, and an
 * instance built with the empty constructor starts with all fields null.
 */
package com.welrozo.service.pbx.extension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The generated all-arguments constructor takes every field in declaration order: over two hundred
 * parameters, many of the same type. Inserting, removing or reordering a field shifts every later
 * position, and a swapped String or Boolean still compiles, so positional callers must be changed
 * together with this list.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ExtensionsModel {
    /**
     * Wrapper types rather than primitives let null stand for a value that was never supplied.
     * Code that unboxes an Integer or Boolean taken from here must check for null first, or it
     * gets a NullPointerException.
     */
    private Integer id;
    private String extension;
    private String extensionType;
    private String name;
    private String dayInboundCos;
    private String nightInboundCos;
    private String dayOutboundCos;
    private String nightOutboundCos;
    private String accountCode;
    /**
     * Lombok names the accessors by capitalising the first letter, giving getCFNATime and
     * setCFNATime. Jackson derives JSON property names from such accessors, so for fields with
     * capitals near the start (also pCMA, iMEINumber, xmpPId, IMSI) the JSON key may not match the
     * field spelling. Check the serialized name before renaming one.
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
    private String primaryDayInboundCos;
    private String primaryNightInboundCos;
    private String secondaryDayOutboundCos;
    private String secondaryNightOutboundCos;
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
    private String extensionIp;
    private String extensionPort;
    private Integer manufacturerId;
    private Integer modelDetailId;
    private String macId;
    private String modelCode;
    private Boolean srtP;
    private Boolean zrtP;
    private Boolean sunday;
    private Boolean monday;
    private Boolean tuesday;
    private Boolean wednesday;
    private Boolean thursday;
    private Boolean friday;
    private Boolean saturday;
    /**
     * With pattern HH:mm, Jackson writes 09:30:15 as "09:30", dropping the seconds. On reading it
     * accepts only a two-digit hour and minute such as "09:30", so "9:30" or "09:30:00" fails to
     * parse, here and for each LocalTime field below.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime toTime;
    private String timezone;
    private Boolean flexibleTimings;
    /**
     * The per-day windows are separate values from fromTime, toTime, flexibleTimings and the day
     * flags above. Nothing in this class checks that a from time precedes its to time or that a
     * flagged day has times, so a window such as 22:00 to 06:00 is stored as given.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime monFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime monToTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime tueFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime tueToTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime wedFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime wedToTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime thuFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime thuToTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime friFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime friToTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime satFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime satToTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime sunFromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime sunToTime;
    private Integer nightRingTime;
    private String xmpPId;
    private String assignedUser;
    private Boolean premiumCustomer;
    private Integer checkIn;
    /**
     * This is a Long rather than an Integer, so values above 2147483647 fit without overflow;
     * checkIn beside it is an Integer and is set on its own.
     */
    private Long checkInEpoch;
    private String applicationId;
    private String confPwd;
    private String smsText;
    private Boolean isSent;
    private Integer noOfRetry;
    private String url;
    private String dialNumber;
    private String smsNumber;
    private Boolean browserExt;
    /**
     * The generic columns are fifteen Strings followed by column16, which is a Boolean. Any mapper
     * that copies them in a loop must handle the last one separately.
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
    private String column11;
    private String column12;
    private String column13;
    private String column14;
    private String column15;
    private Boolean column16;
    private Integer callerIdStatus;
    private Integer star;
    private Integer parkExpiryInterval;
    private Integer busyReleaseInterval;
    private String callerStrip;
    private String destinationStrip;
    private String outboundGatewayGroup;
    private String customeDestination;
    private Integer maxChannel;
    private Boolean isCliBaseRouting;
    private Boolean isCallCenterBased;
    private String strategy;
    private Boolean restrictFeatureAccess;
    private Boolean voicemail;
    private Boolean acdCallback;
    private String queryOn;
    private String callForwardNumber;
    private String acdPickupGroup;
    private Integer retryVoiceMessage;
    private String gatewayControllerCode;
    private Boolean denyPwdPrompt;
    private Boolean tpi;
    private Boolean ringReady;
    private String overrideMoh;
    private String chimePath;
    private Integer chimeInterval;
    private Boolean isExtensionBasedAcd;
    private Boolean dniBasedRouting;
    private Boolean canMulticast;
    private Boolean canBroadcast;
    private String currentChannel;
    private Integer side;
    private String callContext;
    private String physicalPlayerName;
    private String logicalPlayerName;
    private Integer campOnRetryInterval;
    private Integer aBarTimeout;
    private String transferToAgentRingBack;
    private String radioNetCode;
    private String coralAcdCallType;
    private Boolean handleIsDnCause;
    private Boolean conferenceMode;
    private String netType;
    private String controlName;
    private String remoteUserType;
    private String remoteUserIp;
    private String confirmationWavFile;
    private Integer codeBlueSentSmsConfig;
    private Integer noAnsSmsTry;
    private String dialType;
    private Boolean anonymousCallRejection;
    private Boolean enableVideoCall;
    private String alertInfo;
    private String configEmailId;
    private String masterCli;
    private Boolean uNma;
    private String homeRluCode;
    private Boolean sgwUser;
    private Boolean registerState;
    private String ivrGroup;
    private Integer hotelLevel;
    private Boolean missCallRedial;
    private String missCallDialDestination;
    private Integer vmDiskQuota;
    private Boolean callTrace;
    private Boolean webApi;
    private Boolean noAnswerOverflowToBoss;
    private String password;
    private String sipPassword;
    private String vmPassword;
    private String zone;
    private String extensionSubtype;
    private String IMSI;
    private String kValue;
    private String oPopc;
    private String msiSdn;
    private String groupType;
    private Boolean isFeedBack;
    private String extGroupCode;
    private String xmpPPassword;
    private String answerStation;
    private String answerVip;
    private String answerBack;
    private String failOver;
    private String serialCall;
    private String textPath;
    private String transferNumber;
    private String didNumber;
    private String dodNumber;
    private String tenantCode;
    private String ivrPassword;
    private String filepath;
    private String answerTrunk;
    /**
     * These five Boolean flags and cfaData after them are independent values. Nothing here
     * requires cfaData to be set when cfa is true, so readers must handle either one being null on
     * its own.
     */
    private Boolean cfa;
    private Boolean isd;
    private Boolean local;
    private Boolean std;
    private Boolean intercom;
    private String cfaData;
}
