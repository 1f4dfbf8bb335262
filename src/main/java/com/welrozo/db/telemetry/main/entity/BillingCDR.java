/*
 * Maps each row of the billing_cdr table to a mutable JPA entity with Lombok-generated accessors,
 * one call record holding numbers, direction, epoch times, quality, charging and gateway details.
 * Every field is a wrapper type or String, so any column can load as null.
 */
package com.welrozo.db.telemetry.main.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "billing_cdr")
@Getter
@Setter
public class BillingCDR {
    /**
     * The database assigns the key through an identity column on insert, so id stays null on a new
     * instance until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(name = "caller_id_number")
    private String callerIdNumber; 
    @Column(name = "destination_number")
    private String destinationNumber;

    @Column(name = "coral_call_direction")
    private String coralCallDirection;
    @Column(name = "start_epoch")
    private Long startEpoch;
    @Column(name = "answer_epoch")
    private Long answerEpoch;
    @Column(name = "end_epoch")
    private Long endEpoch;
    @Column(name = "duration")
    private Long duration;
    @Column(name = "call_connected")
    private Boolean callConnected;
    /**
     * The columnDefinition is used only when the schema is generated from this mapping;
     * numeric(2,1) allows one digit on each side of the point, so 9.9 is the largest value that
     * fits.
     */
    @Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;
    @Column(name = "billsec")
    private Long billsec;
    /**
     * The field names costVal and pulseVal differ from their columns, so JPQL queries must use the
     * field names, while native SQL uses cost and pulse.
     */
    @Column(name = "cost")
    private Long costVal;
    @Column(name = "pulse")
    private Long pulseVal;

    @Column(name = "pulse_rate")
    private Long pulseRate;
    @Column(name = "coral_app")
    private String coralApp;
    @Column(name = "talk_duration")
    private Long talkDuration;
    @Column(name = "did_number")
    private String DIDNumber;
    @Column(name = "dod_number")
    private String DODNumber;
    @Column(name = "call_type")
    private String callType;
    @Column(name = "caller_name")
    private String callerName;
    @Column(name = "destination_name")
    private String destinationName;
    @Column(name = "coral_gateway", columnDefinition = "TEXT")
    private String coralGateway;
    @Column(name = "coral_gatewayname", columnDefinition = "TEXT")
    private String coralGatewayName;
    @Column(name = "coral_inboundgateway", columnDefinition = "TEXT")
    private String coralInBoundGateway;
    @Column(name = "coral_inboundgatewayname", columnDefinition = "TEXT")
    private String coralInBoundGatewayName;
    @Column(name = "coral_featurecode", columnDefinition = "TEXT")
    private String coralFeatureCode;



}
