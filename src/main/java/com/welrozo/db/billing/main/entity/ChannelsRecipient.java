/*
 * Maps each row of the channels_recipient table to a mutable JPA entity, one field per column,
 * with most columns named explicitly in lowercase through @Column. Lombok generates the getters,
 * the setters and both constructors, so the class holds no logic of its own. Reads and writes go
 * through the persistence context, and the database assigns the key when a row is inserted.
 */
package com.welrozo.db.billing.main.entity;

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
 * JPA needs the no-argument constructor to build instances for rows it loads. The all-arguments
 * constructor takes every field, id first, in declaration order, so reordering, adding or removing
 * fields changes its signature and breaks positional callers.
 */
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "channels_recipient")
public class ChannelsRecipient {
	
	/**
	 * With IDENTITY the database generates the key, so id stays null until the row is inserted.
	 * Hibernate must also issue the insert as soon as the entity is persisted, which stops it from
	 * batching these inserts.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name = "callid")
	private String callId;
	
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
	 * epoch is a Long while epochDate is a String, and nothing here derives one from the other, so
	 * code that sets one must keep the two consistent itself.
	 */
	private Long epoch;
	
	@Column(name = "localnumber")
	private String localNumber;
	
	@Column(name = "remotenumber")
	private String remoteNumber;
	
	@Column(name = "localname")
	private String localName;
	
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
	
	@Column(name = "parkingslot")
	private String parkingSlot;
	
	@Column(name = "referto")
	private String referTo;
	
	@Column(name = "refertoentity")
	private String referToEntity;
	
	@Column(name = "refertoreplace")
	private String referToReplace;
	
	@Column(name = "refertoactualnumber")
	private String referToActualNumber;
	/**
	 * Boolean wrappers allow null as well as true and false, so an unset flag reads back as null
	 * rather than false; unboxing it into a primitive boolean throws NullPointerException.
	 */
	private Boolean virtual;
	
	@Column(name = "localrpid")
	private String localRPid;
	
	@Column(name = "remoterpid")
	private String remoteRPid;
	
	@Column(name = "linkcallid")
	private String linkCallId;
	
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
	 * Queries selecting rows where billingSent is false will not match rows where the column is
	 * null, because SQL comparisons against NULL are never true.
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
	 * These counters are Integer rather than int, so a missing value is null instead of 0, and
	 * arithmetic on them needs a null check before unboxing.
	 */
	@Column(name = "ucmissedcall")
	private Integer ucMissedCall;
	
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
	
	@Column(name = "ucuser")
	private String ucUser;
	private String hostname;
	
	@Column(name = "recording_file")
	private String recordingFile;
	
	@Column(name = "unreachablecall")
	private Integer unreachableCall;
	
	@Column(name = "hungupcause")
	private String hungUpCause;
	
	@Column(name = "did_number")
	private String didNumber;
	
	@Column(name = "dod_number")
	private String dodNumber;
	
	@Column(name = "call_type")
	private String callType;
	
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
     * JPA applies precision and scale to decimal columns, but Double is binary floating point in
     * Java, so a rate such as 0.1 is not held exactly and sums of many costs can drift in their
     * last digits.
     */
    @Column(name = "pulserate", precision = 20, scale = 2)
	private Double pulseRate;
    
    @Column(name = "call_cost", precision = 20, scale = 2)
    private Double callCost;
    
    @Column(name = "recordingfileprocessed")
    private Integer recordingFileProcessed;
    
    @Column(name = "billing_uuid")
    private String billingUuid;
    
    @Column(name = "dialunansweredcall")
    private Boolean dialUnAnsweredCall;
    
    @Column(name = "isread")
    private Boolean isRead;
    
    @Column(name = "isNotified")
    private Boolean isNotified;
    
    @Column(name = "calltrace")
    private Boolean callTrace;
    
    @Column(name = "initial_dest")
    private String initialDest;
    
    /**
     * Fields appended here also become the last parameters of the generated all-arguments
     * constructor.
     */
    @Column(name = "transferredbyname")
    private String transferredByName;
		
	
}
