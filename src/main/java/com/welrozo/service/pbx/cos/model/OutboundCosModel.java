/*
 * Mutable holder for one outbound class-of-service record, made of an int id plus named Boolean
 * flags and String settings; Lombok generates every getter, setter and both constructors.
 */
package com.welrozo.service.pbx.cos.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The generated all-args constructor takes parameters in field declaration order, so reordering or
 * inserting fields changes its signature and can swap same-typed arguments at existing call sites.
 */
@Getter @Setter @AllArgsConstructor @NoArgsConstructor
public class OutboundCosModel {
    /**
     * As a primitive, id is 0 after the no-arg constructor instead of null.
     */
    private int id;
    private String cos;
    /**
     * Boolean wrapper fields start as null, so unboxing an unset flag throws NullPointerException.
     */
    private Boolean isd;
    private Boolean std;
    private Boolean loc;
    private Boolean ic;
    private Boolean cpe;
    private Boolean cpg;
    private Boolean arb;
    private Boolean vMacs;
    private Boolean sep;
    private Boolean cf;
    private Boolean bgn;
    private String gwOutBound;
    private Boolean ibe;
    private String outBoundGroupGw;
    private Boolean acdPickup;
    private Boolean parkConf;
    private Boolean trunkToTrunkTrFr;
    private Boolean conferenceBeep;
    private Boolean extensionTransfer;
    /**
     * Lombok names Boolean wrapper accessors with "get", giving getIsConferenceModerator rather
     * than isConferenceModerator.
     */
    private Boolean isConferenceModerator;
    private Boolean cliInternalBlock;
    private Boolean cliExternalBlock;
    private Boolean secretaryBypass;
    private Boolean trunkBArgIn;
    private Boolean campOn;
    private String allowPa;
    private Boolean allowCallbackAfterHold;
    private String allowEmergencyConf;
    private Boolean paging;
    private String allowTenant;
    private Boolean whisper;
    private Boolean gConfCall;
    private Boolean dropCall;
    private String sNmpTrapEnabledOn;
    private String cosGroup;
    private Boolean cliForwardOnTransfer;
    private Boolean overRideIBedTmf;
    private Boolean rdl;
    private Boolean tac;
    private Boolean allowExtensionService;
    private Boolean cb;
    private Boolean trunkFailOver;
    private Boolean callPark;
    private Boolean longTalkBeep;
    private Boolean transferRecall;
    private Boolean allowBgm;
    private Boolean allowgd;
    private Boolean callForwardExternal;
    private Boolean forcedDnd;
    /**
     * Both DND flags are independent fields; nothing here keeps them consistent.
     */
    private Boolean manualDnd;
}
