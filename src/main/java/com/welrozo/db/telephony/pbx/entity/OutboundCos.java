/*
 * JPA entity for one outbound class-of-service record in the pbx schema's outboundcos table: a
 * generated id, a cos name, many Boolean permission flags and a few free-text String settings.
 * Lombok generates the getters, setters and both constructors; the no-args constructor is the one
 * JPA uses to build instances when loading rows. UuidUpdateListener is registered as the entity
 * listener, so its callbacks run on this entity's lifecycle events.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes its parameters in field declaration order, id first, so adding or
 * moving a field changes the argument positions for every caller of that constructor.
 */
@Entity
@Getter
@Setter
@Table(schema = "pbx", name = "outboundcos")
@EntityListeners(UuidUpdateListener.class)
@AllArgsConstructor
@NoArgsConstructor
public class OutboundCos implements UuidUpdatable {

    /**
     * With IDENTITY the database assigns the key when the row is inserted, so a new instance has a
     * null id until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String cos;

    /**
     * Each columnDefinition default lives only in the column's DDL; the fields are Boolean
     * wrappers, so a flag that is never set is null in Java, not false.
     */
    @Column(columnDefinition = "default false")
    private Boolean isd;

    @Column(columnDefinition = "default false")
    private Boolean std;

    @Column(columnDefinition = "default false")
    private Boolean loc;

    @Column(columnDefinition = "default false")
    private Boolean ic;

    @Column(columnDefinition = "default false")
    private Boolean cpe;

    @Column(columnDefinition = "default false")
    private Boolean cpg;

    @Column(columnDefinition = "default false")
    private Boolean arb;

    /**
     * Explicit column names map camelCase fields onto all-lowercase columns, e.g. vMacs to vmacs;
     * fields without a name, such as isd, map from the field name itself.
     */
    @Column(name = "vmacs",columnDefinition = "default false")
    private Boolean vMacs;

    @Column(columnDefinition = "default false")
    private Boolean sep;

    @Column(columnDefinition = "default false")
    private Boolean cf;

    @Column(columnDefinition = "default false")
    private Boolean bgn;

    /**
     * Gateway, tenant, paging and SNMP settings are plain String columns with no default, so they
     * stay null unless assigned.
     */
    @Column(name = "gwoutbound")
    private String gwOutBound;

    @Column(columnDefinition = "default false")
    private Boolean ibe;

    @Column(name = "outboundgroupgw")
    private String outBoundGroupGw;

    @Column(name = "acdpickup", columnDefinition = "default false")
    private Boolean acdPickup;

    @Column(name = "parkconf", columnDefinition = "default false")
    private Boolean parkConf;

    @Column(name = "trunktotrunktrfr", columnDefinition = "default false")
    private Boolean trunkToTrunkTrFr;

    @Column(name = "conferencebeep", columnDefinition = "default false")
    private Boolean conferenceBeep;

    @Column(name = "extensiontransfer", columnDefinition = "default false")
    private Boolean extensionTransfer;

    /**
     * For a Boolean wrapper Lombok uses the get prefix, so this field's accessors are
     * getIsConferenceModerator and setIsConferenceModerator.
     */
    @Column(name = "isconferencemoderator", columnDefinition = "default false")
    private Boolean isConferenceModerator;

    @Column(name = "cliinternalblock", columnDefinition = "default false")
    private Boolean cliInternalBlock;

    @Column(name = "cliexternalblock", columnDefinition = "default false")
    private Boolean cliExternalBlock;

    @Column(name = "secretarybypass", columnDefinition = "default false")
    private Boolean secretaryBypass;

    @Column(name = "trunkbargin", columnDefinition = "default false")
    private Boolean trunkBArgIn;

    @Column(name = "campon", columnDefinition = "default false")
    private Boolean campOn;

    @Column(name = "allowpa")
    private String allowPa;

    @Column(name = "allowcallbackafterhold", columnDefinition = "default false")
    private Boolean allowCallbackAfterHold;

    @Column(name = "allowemergencyconf")
    private String allowEmergencyConf;

    @Column(columnDefinition = "default false")
    private Boolean paging;

    @Column(name = "allowtenant")
    private String allowTenant;

    @Column(columnDefinition = "default false")
    private Boolean whisper;

    @Column(name = "gconfcall", columnDefinition = "default false")
    private Boolean gConfCall;

    @Column(name = "dropcall", columnDefinition = "default false")
    private Boolean dropCall;

    @Column(name = "snmptrapenabledon")
    private String sNmpTrapEnabledOn;

    @Column(name = "cosgroup")
    private String cosGroup;

    /**
     * Unlike most flags above, this one and several later ones (rdl, cb, trunkFailOver, callPark,
     * longTalkBeep, allowExtensionService, callForwardExternal) declare default true in their DDL.
     */
    @Column(name = "cliforwardontransfer", columnDefinition = "default true")
    private Boolean cliForwardOnTransfer;

    @Column(name = "overrideibedtmf", columnDefinition = "default false")
    private Boolean overRideIBedTmf;

    @Column( columnDefinition = "default true")
    private Boolean rdl;

    @Column( columnDefinition = "default false")
    private Boolean tac;

    @Column(name = "allowextensionservice", columnDefinition = "default true")
    private Boolean allowExtensionService;

    @Column( columnDefinition = "default true")
    private Boolean cb;

    @Column(name = "trunkfailover", columnDefinition = "default true")
    private Boolean trunkFailOver;

    @Column(name = "callpark", columnDefinition = "default true")
    private Boolean callPark;

    @Column(name = "longtalkbeep", columnDefinition = "default true")
    private Boolean longTalkBeep;

    @Column(name = "transferrecall", columnDefinition = "default false")
    private Boolean transferRecall;

    @Column(name = "allowbgm", columnDefinition = "default false")
    private Boolean allowBgm;

    @Column(name = "allowgd", columnDefinition = "default false")
    private Boolean allowgd;

    @Column(name = "callforwardexternal", columnDefinition = "default true")
    private Boolean callForwardExternal;

    /**
     * forcedDnd and manualDnd carry no columnDefinition at all, so their column definitions
     * declare no default.
     */
    @Column(name = "forceddnd")
    private Boolean forcedDnd;

    @Column(name = "manualdnd")
    private Boolean manualDnd;

}
