/*
 * Holds the settings of one inbound gateway as a plain mutable bean with no logic of its own.
 * Every field is a wrapper type or String, so any value that is never set stays null rather than
 * zero or false.
 */
package com.welrozo.service.pbx.InboundGateway.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a getter and setter for each field. For the Boolean wrappers the "is" prefix is
 * kept, so isEnable is read with getIsEnable and qSig with getQSig.
 */
@Getter
@Setter
public class InboundGatewayModel {

    private Integer id;

    private String gwCode;

    private String gwType;

    private String gwName;

    private String gwParam;

    private Integer cutTime;

    private String numberStrip;

    private String callerStrip;

    private String outboundGroupGw;

    private String outboundCustomGroupGw;

    private Integer maxChannel;

    private String gwOutbound;

    private Boolean isCliBaseRouting;

    private String tenantCode;

    private Boolean isEnable;

    private Boolean isRecording;

    private Boolean qSig;

    private String did;

    private String inboundCos;

    private String codec;

    private Boolean peerToPeer;

    private String customDestination;

    private Boolean restrictFeatureAccess;

    private String ringBackTone;

    private Boolean ringReady;

    private String gatewayControllerCode;

    private Boolean dniBasedRouting;

    private String outboundCos;

    private Boolean handleIsDnCause;

    private Integer maxCallerDigit;

    private Boolean anonymousCallRejection;

    private Boolean missCallRedial;

    private Boolean nameReplaceWithCaller;

    private String gwTypeCustom;
}
