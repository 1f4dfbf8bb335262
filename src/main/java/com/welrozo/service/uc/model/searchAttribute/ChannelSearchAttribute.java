/*
 * Holds a flat set of call-channel attributes and has no behaviour of its own. Lombok generates a
 * getter and a setter for every field, plus a no-argument and an all-arguments constructor. Every
 * field uses a wrapper or String type, so each one can stay null when it is unset. The
 * all-arguments constructor takes its parameters in field declaration order, so adding, removing
 * or reordering fields changes that constructor's signature for every caller.
 */
package com.welrozo.service.uc.model.searchAttribute;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The generated setters let callers fill only the attributes they need after using the no-argument
 * constructor.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ChannelSearchAttribute {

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
     * This Long sits beside the String epochDate below, and nothing here derives one from the
     * other, so callers must set the two consistently themselves.
     */
    private Long epoch;
    private String localNumber;
    private String localName;
    private String remoteNumber;
    private String remoteName;
    private String state;
    private String entityNumber;
    private String updateType;
    private String epochDate;
    private String groupCode;
    private String replaceTag;
    private String via;
    private String holdState;
    private String uuid;
    private String respondedByNumber;
    private String respondedByName;
    private String topic;
    private String subtopic;
    /**
     * Flags such as this one and isAnswered are Strings, while virtual and billingSent are
     * Booleans, so the values they accept differ.
     */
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
    private Boolean virtual;
    private String localRPid;
    private String remoteRPid;
    private String linkCallId;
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
     * These Integer wrappers keep null distinct from zero.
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
     * These are Doubles, so rates and costs carry binary floating-point rounding.
     */
    private Double pulseRate;
    private Double callCost;
    private String transferredByName;
    private Integer recordingFileProcessed;
}
