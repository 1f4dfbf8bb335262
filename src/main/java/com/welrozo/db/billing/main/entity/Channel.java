/*
 * Maps one row of the channels table to a JPA entity whose accessors and constructors Lombok
 * generates at compile time. The class has no behaviour of its own: other code fills it through
 * setters or the all-args constructor and persists it, and on load JPA uses the no-arg constructor
 * and then sets the fields. Most columns are free-text strings, and times are kept as epoch
 * numbers in Long fields. Numeric quality and jitter columns use BigDecimal, with database-side
 * defaults declared in the column definitions.
 */
package com.welrozo.db.billing.main.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes every field in declaration order, so adding, removing or
 * reordering a field changes its signature and breaks callers that build channels positionally;
 * JPA needs the no-arg constructor.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "channels")
public class Channel {
	
    /**
     * The database assigns the identity value on insert, so the id stays null on a new object
     * until it has been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "callid")
    private String  callId;

    @Column(name = "entityuser")
    private String entityUser;

    private String direction;

    private String entity;

    @Column(name = "localuser")
    private String localUser;

    @Column(name = "remoteuser")
    private String remoteUser;

    @Column(name = "localtag")
    private String localTag;

    @Column(name = "remotetag")
    private String remoteTag;

    /**
     * The epoch is stored as a number while epochDate is a separate String column; nothing in this
     * class derives one from the other, so writers must keep the two consistent.
     */
    private Long epoch;

    @Column(name = "localnumber")
    private String localNumber;

    @Column(name = "localname")
    private String localName;

    @Column(name = "remotenumber")
    private String remoteNumber;

    @Column(name = "remotename")
    private String remoteName;

    private String state;

    @Column(name = "entitynumber")
    private String entityNumber;

    @Column(name = "updatetype")
    private String updateType;

    @Column(name = "epochdate")
    private String epochDate;

    @Column(name = "groupcode")
    private String groupCode;

    @Column(name = "replacetag")
    private String replaceTag;

    private String via;

    @Column(name = "holdstate")
    private String holdState;

    private String uuid;

    @Column(name = "respondedbynumber")
    private String respondedByNumber;

    @Column(name = "respondedbyname")
    private String respondedByName;

    private String topic;

    private String subtopic;

    /**
     * Stored as text rather than a boolean, so reads must compare against whatever string values
     * the writers use; the same holds for isAnswered.
     */
    @Column(name = "issingleleg")
    private String isSingleLeg;

    @Column(name = "lastpacket")
    private String lastPacket;

    @Column(name = "lastpacketip")
    private String lastPacketIp;

    @Column(name = "localcontact")
    private String localContact;

    @Column(name = "remotecontact")
    private String remoteContact;

    @Column(name = "featuretype")
    private String featureType;

    @Column(name = "parkedby")
    private String parkedBy;

    /**
     * The property name is parkingBlot while the column is parkingslot; JPQL and derived query
     * method names must use the property name parkingBlot.
     */
    @Column(name = "parkingslot")
    private String parkingBlot;

    @Column(name = "referto")
    private String referTo;

    @Column(name = "refertoentity")
    private String referToEntity;

    @Column(name = "refertoreplace")
    private String referToReplace;

    @Column(name = "refertoactualnumber")
    private String referToActualNumber;

    /**
     * A Boolean wrapper, so a row can hold null here, which is distinct from false; callers should
     * null-check before unboxing.
     */
    private Boolean virtual;

    @Column(name = "localrpid")
    private String localRPid;

    @Column(name = "remoterpid")
    private String remoteRPid;

    @Column(name = "linkcallid")
    private String linkCallId;

    /**
     * The ring, answer and end epochs are nullable Longs; this class does not enforce their order,
     * so duration code must handle a missing answer or end time.
     */
    @Column(name = "ringepoch")
    private Long ringEpoch;

    @Column(name = "answerepoch")
    private Long answerEpoch;

    @Column(name = "endepoch")
    private Long endEpoch;

    private String company;

    private String department;

    private String designation;

    @Column(name = "accountcode")
    private String accountCode;

    @Column(name = "location")
    private String location;

    @Column(name = "hangupcause")
    private String hangupCause;

    @Column(name = "sourceip")
    private String sourceIp;

    @Column(name = "sourceport")
    private String sourcePort;

    @Column(name = "destinationip")
    private String destinationIp;

    @Column(name = "destinationport")
    private String destinationPort;

    @Column(name = "traceid")
    private String traceId;

    @Column(name = "channeltype")
    private String channelType;

    @Column(name = "extensiontype")
    private String extensionType;

    @Column(name = "rlucode")
    private String rluCode;

    @Column(name = "isanswered")
    private String isAnswered;

    @Column(name = "servercode")
    private String serverCode;

    /**
     * A nullable Boolean, so an unset flag reads as null rather than false.
     */
    @Column(name = "billingsent")
    private Boolean billingSent;

    @Column(name = "transfertype")
    private String transferType;

    @Column(name = "transferredby")
    private String transferredBy;

    @Column(name = "transferredto")
    private String transferredTo;

    @Column(name = "callassistedby")
    private String callAssistedBy;

    @Column(name = "actuallocaluser")
    private String actualLocalUser;

    @Column(name = "actualremoteuser")
    private String actualRemoteUser;

    @Column(name = "calldirection")
    private String callDirection;

    @Column(name = "fsuuid")
    private String fsUuid;

    @Column(name = "inboundgateway")
    private String inboundGateway;

    @Column(name = "outboundgateway")
    private String outboundGateway;

    @Column(name = "keyfield")
    private String keyField;

    /**
     * These counters are Integer wrappers, so an unset column reads as null rather than 0.
     */
    @Column(name = "ucvm")
    private Integer ucVm;

    @Column(name = "ucfax")
    private Integer ucFax;

    @Column(name = "uccallback")
    private Integer ucCallback;

    @Column(name = "ucfileupload")
    private Integer ucFileUpload;

    @Column(name = "ucmessage")
    private Integer ucMessage;

    @Column(name = "ucmissedcall")
    private Integer ucMissedCall;

    @Column(name = "ucuser")
    private String ucUser;

    private String hostname;

    @Column(name = "unreachablecall")
    private Integer unreachableCall;

    @Column(name = "hungupcause")
    private String hungUpCause;

    @Column(name = "recording_file")
    private String recordingFile;

    @Column(name = "did_number")
    private String didNumber;

    @Column(name = "dod_number")
    private String dodNumber;

    @Column(name = "call_type")
    private String callType;

    @Column(name = "initial_dest")
    private String initialDest;

    @Column(name = "coral_inboundgateway")
    private String coralInboundGateway;

    @Column(name = "coral_inboundgatewayname")
    private String coralInboundGatewayName;

    @Column(name = "coral_gatewayname")
    private String coralGatewayName;

    @Column(name = "coral_gateway")
    private String coralGateway;

    @Column(name = "pulse")
    private Integer pulse;

    /**
     * Precision and scale only shape the schema when it is generated from this mapping; the Java
     * value remains a double.
     */
    @Column(name = "pulserate",precision = 20, scale = 2)
    private Double pulseRate;

    @Column(name = "call_cost",precision = 20, scale = 2)
    private Double callCost;

    @Column(name = "transferredbyname")
    private String transferredByName;

    @Column(name = "recordingfileprocessed")
    private Integer recordingFileProcessed;
	@Column(name = "isNotified")
	private Boolean isNotified;
    
	@Column(name = "billing_uuid")
	private String billingUuid;
	
	@Column(name = "dialunansweredcall")
	private Boolean dialUnAnsweredCall;
	
	@Column(name = "isread")
	private Boolean isRead;
	
	@Column(name = "calltrace")
	private Boolean callTrace;

	/**
	 * The default 0 applies only where an insert omits the column, but a JPA insert writes every
	 * mapped column, so a null field is stored as null.
	 */
	@Column(name = "isdatasynced",columnDefinition = "int default 0")
	private Integer isDataSynced;
	
	/**
	 * numeric(2,1) allows one integer digit and one decimal, so 4.3 fits and 12.0 does not.
	 */
	@Column(name = "mos",columnDefinition = "numeric(2,1) default 0")
	private BigDecimal mos;
	
	// RTP JITTER 
	@Column(name = "rtp_audio_in_jitter_min_variance",columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMinVariance;
	
	/**
	 * numeric(5,3) allows two integer digits and three decimals, so 12.345 fits and 123.4 does
	 * not; the loss rate column below has the same range.
	 */
	@Column(name = "rtp_audio_in_jitter_max_variance",columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMaxVariance;
	
	@Column(name = "rtp_audio_in_jitter_loss_rate",columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterLossRate;
}
