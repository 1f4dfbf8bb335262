/*
 * Maps rows of the billing_cdr_summary table, each holding call counts for one extension, split
 * into external and internal, dialed and received, with received calls also counted as answered or
 * abandoned.
 */
package com.welrozo.db.telemetry.main.entity;

import com.welrozo.db.telemetry.main.key.BillingCDRSummaryCompositeKey;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@Table(name = "billing_cdr_summary")
@IdClass(BillingCDRSummaryCompositeKey.class)
public class BillingCDRSummary {
    /**
     * This field and startDayEpoch together form the composite key, so
     * BillingCDRSummaryCompositeKey must declare fields with the same names and types.
     */
    @Id
    private String extension;
   
    @Id
    @Column(name = "startday_epoch")
    private Long startDayEpoch;
    
    /**
     * The counters are primitive ints, so each starts at 0 on a new instance.
     */
    @Column(name = "external_dialed")
    private int externalDialed;
    
    @Column(name = "external_received")
    private int externalReceived;
    
    @Column(name = "external_received_answered")
    private int externalReceivedAnswered;
    
    @Column(name = "external_received_abandoned")
    private int externalReceivedAbandoned;
    
    @Column(name = "internal_dialed")
    private int internalDialed;
    
    @Column(name = "internal_received")
    private int internalReceived;
    
    @Column(name = "internal_received_abandoned")
    private int internalReceivedAbandoned;
    
    @Column(name = "internal_received_answered")
    private int internalReceivedAnswered;
    
    private String uuid;



}
