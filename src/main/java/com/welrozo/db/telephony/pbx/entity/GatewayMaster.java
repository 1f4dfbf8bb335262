/*
 * JPA entity for one row of the pbx.m_gatewaymaster table, holding a gateway's settings: dial
 * string, pulse and timeout figures, channel limit, failover, testing, codec and tenant fields.
 * Lombok generates every getter, setter and both constructors, so the class has no code of its
 * own. UuidUpdateListener is registered as an entity listener, so it is called on this entity's
 * lifecycle events.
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
 * The all-args constructor takes its parameters in field declaration order, so reordering, adding
 * or removing fields changes that constructor's signature for every caller.
 */
@Entity
@Table(schema = "pbx", name = "m_gatewaymaster")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class GatewayMaster implements UuidUpdatable {

    /**
     * IDENTITY means the database assigns the key on insert, so a new instance should leave id
     * null, and the value is only known after the row is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "gwcode")
    private String gwCode;
    @Column(name = "gwtype")
    private String gwType;
    @Column(name = "gwname")
    private String gwName;
    @Column(name = "gwrange")
    private String gwRange;
    @Column(name = "dialstring")
    private String dialString;
    /**
     * Numeric columns use boxed types, so a NULL in the table stays null here, and code that
     * unboxes these values must handle null first.
     */
    @Column(name = "pulseinsecond")
    private Integer pulseInSecond;
    @Column(name = "pulserate")
    private Integer pulseRate;
    @Column(name = "calltimeout")
    private Integer callTimeout;
    @Column(name = "maxchannel")
    private Integer maxChannel;
    @Column(name = "numberstrip")
    private String numberStrip;
    @Column(name = "callerstrip")
    private String callerStrip;
    @Column(name = "gwgroup")
    private String gwGroup;
    /**
     * Flags are boxed Boolean rather than boolean, so they can hold null as well as true and
     * false, and Lombok names their accessors with get, for example getIsRecording and getQSig.
     */
    @Column(name = "nmscac")
    private Boolean nmsCac;
    @Column(name = "isrecording")
    private Boolean isRecording;
    @Column(name = "qsig")
    private Boolean qSig;
    @Column(name = "failovergateway")
    private String failOverGateway;
    @Column(name = "failoverisdncause")
    private String failoverIsDnCause;
    @Column(name = "allowextendtime")
    private Boolean allowExtendTime;
    @Column(name = "minduration")
    private Integer minDuration;
    @Column(name = "enhancedduration")
    private Integer enhancedDuration;
    @Column(name = "beepinterval")
    private Integer beepInterval;
    @Column(name = "tenantcode")
    private String tenantCode;
    /**
     * This epoch is held as a Long, while gatewayTestingLastTryEpoch further down is an Integer,
     * so the two cannot be read through the same numeric type.
     */
    @Column(name = "lastcallepoch")
    private Long lastCallEpoch;
    @Column(name = "efficiencyper")
    private Integer efficiencyPer;
    @Column(name = "codec")
    private String codec;
    @Column(name = "failovermaxtry")
    private Integer failoverMaxTry;
    @Column(name = "failovertry")
    private Integer failOverTry;
    @Column(name = "priority")
    private Integer priority;
    @Column(name = "peertopeer")
    private Boolean peerToPeer;
    @Column(name = "maxoutdigit")
    private Integer maxOutDigit;
    @Column(name = "prefix")
    private String prefix;
    @Column(name = "gatewaycontrollercode")
    private String gatewayControllerCode;
    @Column(name = "gatewaytestingnumber")
    private String gatewayTestingNumber;
    @Column(name = "gatewaytestingcli")
    private String gatewayTestingCli;
    @Column(name = "gatewaytestinglasttry_epoch")
    private Integer gatewayTestingLastTryEpoch;
    @Column(name = "handleisdncause")
    private Boolean handleIsDnCause;
    @Column(name = "failovernumber")
    private String failOverNumber;
    @Column(name = "ext_failover_timeout")
    private Integer extFailoverTimeout;
    @Column(name = "cac_bandwidth")
    private Long cacBandwidth;
    @Column(name = "tollfree")
    private Boolean tollFree;
    @Column(name = "cliprefix")
    private String cliPrefix;
    @Column(name = "allowdtmftone")
    private Boolean allowDTmfTone;

}
