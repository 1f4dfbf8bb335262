/*
 * Mutable data holder that pairs a list of integer ids with one set of settings values: a text
 * cos, many Boolean flags and a few text fields. Lombok generates a getter and a setter for each
 * field, plus a no-argument and an all-argument constructor. The class has no logic or validation
 * of its own.
 */
package com.welrozo.service.pbx.cos.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-argument constructor takes its parameters in field declaration order, so inserting or
 * reordering fields changes its signature and can silently shift positional arguments of the same
 * type. The no-argument constructor leaves every field null.
 */
@AllArgsConstructor
@NoArgsConstructor
public class OutboundCosMultipleUpdates {
    /**
     * The generated setter keeps the caller's list reference rather than a copy, and it accepts
     * null and empty lists.
     */
    @Getter @Setter private List<Integer> ids;
    @Getter @Setter private String cos;
    /**
     * Boolean wrappers can hold null as well as true and false, and unboxing a null one into a
     * boolean throws NullPointerException.
     */
    @Getter @Setter private  Boolean isd;
    @Getter @Setter private  Boolean std;
    @Getter @Setter private  Boolean loc;
    @Getter @Setter private  Boolean ic;
    @Getter @Setter private  Boolean cpe;
    @Getter @Setter private  Boolean cpg;
    @Getter @Setter private  Boolean arb;
    @Getter @Setter private  Boolean vMacs;
    @Getter @Setter private  Boolean sep;
    @Getter @Setter private  Boolean cf;
    @Getter @Setter private  Boolean bgn;
    @Getter @Setter private  String gwOutBound;
    @Getter @Setter private  Boolean ibe;
    @Getter @Setter private  String outBoundGroupGw;
    @Getter @Setter private  Boolean acdPickup;
    @Getter @Setter private  Boolean parkConf;
    @Getter @Setter private  Boolean trunkToTrunkTrFr;
    @Getter @Setter private  Boolean conferenceBeep;
    @Getter @Setter private  Boolean extensionTransfer;
    @Getter @Setter private  Boolean isConferenceModerator;
    @Getter @Setter private  Boolean cliInternalBlock;
    @Getter @Setter private  Boolean cliExternalBlock;
    @Getter @Setter private  Boolean secretaryBypass;
    @Getter @Setter private  Boolean trunkBArgIn;
    @Getter @Setter private  Boolean campOn;
    @Getter @Setter private  String allowPa;
    @Getter @Setter private  Boolean allowCallbackAfterHold;
    @Getter @Setter private  String allowEmergencyConf;
    @Getter @Setter private  Boolean paging;
    @Getter @Setter private  String allowTenant;
    @Getter @Setter private  Boolean whisper;
    @Getter @Setter private  Boolean gConfCall;
    @Getter @Setter private  Boolean dropCall;
    @Getter @Setter private  String sNmpTrapEnabledOn;
    @Getter @Setter private  String cosGroup;
    @Getter @Setter private  Boolean cliForwardOnTransfer;
    @Getter @Setter private  Boolean overRideIBedTmf;
    @Getter @Setter private  Boolean rdl;
    @Getter @Setter private  Boolean tac;
    @Getter @Setter private  Boolean allowExtensionService;
    @Getter @Setter private  Boolean cb;
    @Getter @Setter private  Boolean trunkFailOver;
    @Getter @Setter private  Boolean callPark;
    @Getter @Setter private  Boolean longTalkBeep;
    @Getter @Setter private  Boolean transferRecall;
    @Getter @Setter private  Boolean allowBgm;
    @Getter @Setter private  Boolean allowGd;
}
