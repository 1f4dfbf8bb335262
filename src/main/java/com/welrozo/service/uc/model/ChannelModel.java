/*
 * Mutable record of one call channel, holding its parties, tags, state, timing, routing, transfer,
 * billing and notification data. Lombok generates every getter and setter plus empty and all-field
 * constructors. Jackson uses one fixed pattern for the epoch timestamp.
 */
package com.welrozo.service.uc.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes fields in declaration order, so reordering or inserting fields
 * changes its parameters for every positional caller.
 */
@Getter //for getter
@Setter //for setter
@NoArgsConstructor //for no argument constructor
@AllArgsConstructor //for all argument constructor
public class ChannelModel {
	/**
	 * Boxed type, so id stays null until it is set.
	 */
	private Integer id;
	
	private String callId;
	private String entityUser;
	private String direction;
	private String entity;
	private String localUser;
	private String remoteUser;
	private String localTag;
	private String remoteTag;
	/**
	 * In an English locale, 2:05 p.m. is written as "... 14:05:00 PM", because the 24-hour HH
	 * comes with an AM/PM marker.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss a")
	private LocalDateTime epoch;
	private String localNumber;
	private String localName;
	private String remoteNumber;
	private String remoteName;
	private String state;
	private String entityNumber;
	private String updateType;
	private String groupCode;
	private String replaceTag;
	private String via;
	private String holdState;
	private String uuid;
	private String respondedByNumber;
	private String respondedByName;
	private String topic;
	private String subtopic;
	private String isSingleLeg;
	private String lastPacket;
	private String lastPacketIp;
	private String localContact;
	private String remoteContact;
	private String featureType;
	private String parkedBy;
	private String parkingBlot;
	private String referTo;
	private String referToEntity;
	private String referToReplace;
	private String referToActualNumber;
	/**
	 * Boolean wrappers like this one can hold null as well as true or false; Lombok names their
	 * getters with "get", as in getVirtual.
	 */
	private Boolean virtual;
	private String localRPid;
	private String remoteRPid;
	private String linkCallId;
	/**
	 * Unlike epoch, these three timestamps are plain Long values, and any of them may be null.
	 */
	private Long ringEpoch;
	private Long answerEpoch;
	private Long endEpoch;
	private String company;
	private String department;
	private String designation;
	private String accountCode;
	private String location;
	private String hangupCause;
	private String sourceIp;
	private String sourcePort;
	private String destinationIp;
	private String destinationPort;
	private String traceId;
	private String channelType;
	private String extensionType;
	private String rluCode;
	private String isAnswered;
	private String serverCode;
	private Boolean billingSent;
	private String transferType;
	private String transferredBy;
	private String transferredTo;
	private String callAssistedBy;
	private String actualLocalUser;
	private String actualRemoteUser;
	private String callDirection;
	private String fsUuid;
	private String inboundGateway;
	private String outboundGateway;
	private String keyField;
	/**
	 * Each uc counter is a boxed Integer, so null means unset, not zero.
	 */
	private Integer ucMissedCall;
	private Integer ucVm;
	private Integer ucFax;
	private Integer ucCallback;
	private Integer ucFileUpload;
	private Integer ucMessage;
	private String ucUser;
	private String hostname;
	private Integer unreachableCall;
	private String hungUpCause;
	private String recordingFile;
	private String didNumber;
	private String dodNumber;
	private String callType;
	private String initialDest;
	private String coralInboundGateway;
	private String coralInboundGatewayName;
	private String coralGatewayName;
	private String coralGateway;
	private Integer pulse;
	
	/**
	 * Describes a decimal column of 10 digits with 2 after the point, so the largest value is
	 * 99999999.99.
	 */
	@Column(precision = 10, scale = 2)
	private Double pulseRate;
	@Column(precision = 10, scale = 2)
	private Double callCost;
	
	private String transferredByName;
	private Integer recordingFileProcessed;
	private Boolean isMissedCall;
}
