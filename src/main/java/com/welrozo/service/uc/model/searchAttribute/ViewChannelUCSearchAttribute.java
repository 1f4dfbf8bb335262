/*
 * Holds a flat set of call-record attributes as a mutable bean with no logic of its own; Lombok
 * generates a getter and setter per field, an empty constructor and one taking every field.
 * Callers either fill it through setters after the no-argument constructor or pass all values
 * positionally at once.
 */
package com.welrozo.service.uc.model.searchAttribute;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes parameters in field declaration order, so adding, removing
 * or reordering fields changes its signature for every positional caller.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ViewChannelUCSearchAttribute {
    /**
     * Every field uses a wrapper or reference type, so an unset value stays null rather than zero
     * or false.
     */
    private Integer id;
    private String ccAgent;
    private String ccAgentType;
    private String trFrByContact;
    private String trFrByAgent;
    private String trFrFromQueue;
    private String ccRecordFilename;
    private String ccCampaign;
    private String lastApp;
    private Integer nooFTry;
    private String column14;
    private String type;
    private String vmFilepath;
    private String callerIdNumber;
    private String callerIdName;
    private String operatorName;
    private String operatorA;
    private String destinationNumber;
    private LocalDateTime startStamp;
    private LocalDateTime answerStamp;
    private LocalDateTime coralStartStamp;
    private LocalDateTime coralEndStamp;
    /**
     * Unlike the other stamp fields this one is a String, so no LocalDateTime parsing or typing
     * applies to it.
     */
    private String endStamp;
    private String ocGroup;
    private LocalDateTime agentAnswerStamp;
    private Long ccQueueJoinedEpoch;
    /**
     * These indicator flags are Integer rather than Boolean, so any integer, not only zero or one,
     * can be stored.
     */
    private Integer isFax;
    private Integer isVoiceMail;
    private Integer isMissedCall;
    private Integer isCallCenterCall;
    private Integer isOcCall;
    private Integer isCallBack;
    private Long pulse;
    private String digitsDialed;
    private Long billSec;
    private String remoteCallerIp;
    private String coralCallType;
    private String callType;
    private String remoteCalleeIp;
    private String column1;
    private String coralRluCode;
    private String column2;
    private Long duration;
    private String status;
    private String featureCodeName;
    private Boolean sendSms;
    private Long pddMs;
    private Long rtpAudioInMos;
    private String billAccount;
    private String extensionType;
    private String coralOpOcExt;
    private String ccQueue;
    private String ccMemberUuid;
    /**
     * Epoch values are plain Long numbers; nothing here enforces a unit or ties them to the
     * LocalDateTime stamps.
     */
    private Long startEpoch;
    private Long endEpoch;
    private String direction;
    private Long epoch;
    private String uuid;
    private String company;
    private String department;
    private String designation;
    private String coralAccountCode;
    private String accountCode;
    private String hangupCause;
    private String serverCode;
    private String transferType;
    private String transferredBy;
    private String transferredTo;
    private String ucUser;
    private String didNumber;
    private String dodNumber;
    private String initialDest;
    private String coralInboundGateway;
    private String coralInboundGatewayName;
    private String coralGatewayName;
    private String coralGateway;
    private Double callCost;
}
