/*
 * Carries a full gateway record, and the controller binds the JSON bodies of /create and /update
 * into it. Lombok generates a getter and a setter for each field, and JSON binding reads and
 * writes the fields through them. Nothing here validates input, so any field may arrive null or
 * out of range.
 */
package com.welrozo.service.pbx.gatewayMaster.model;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class GatewayMasterModel {
    private Integer id;
    private String gwCode;
    private String gwType;
    private String gwName;
    private String gwRange;
    private String dialPlan;
    private String dialValue;
    private String dialString;
    /**
     * Numeric and flag fields use wrapper types, so a property missing from the request stays null
     * instead of becoming 0 or false.
     */
    private Integer pulseInSecond;
    private Integer pulseRate;
    private Integer callTimeout;
    private Integer maxChannel;
    private String numberStrip;
    private String callerStrip;
    private String gwGroup;
    private Boolean nmsCac;
    private Boolean isRecording;
    private Boolean qSig;
    private String failOverGateway;
    private String failoverIsDnCause;
    private Boolean allowExtendTime;
    private Integer minDuration;
    private Integer enhancedDuration;
    private Integer beepInterval;
    private String tenantCode;
    private Long lastCallEpoch;
    private Integer efficiencyPer;
    private String codec;
    private Integer failoverMaxTry;
    private Integer failOverTry;
    private Integer priority;
    private Boolean peerToPeer;
    private Integer maxOutDigit;
    private String prefix;
    private String gatewayControllerCode;
    private String gatewayTestingNumber;
    private String gatewayTestingCli;
    private Integer gatewayTestingLastTryEpoch;
    private Boolean handleIsDnCause;
    private String failOverNumber;
    private Integer extFailoverTimeout;
    private Long cacBandwidth;
    private Boolean tollFree;
    private String cliPrefix;
    private Boolean allowDTmfTone;
    private String gwTypeCustom;
    private String gwGroupCustom;
}
