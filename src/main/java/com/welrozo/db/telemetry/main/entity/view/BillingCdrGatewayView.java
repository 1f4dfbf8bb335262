/*
 * Exposes per-gateway billing totals from billing_cdr as a read-only Hibernate entity. The
 * @Subselect query first groups calls by gateway and local calendar day, then sums those daily
 * rows per gateway. Each result row therefore holds one gateway's counts and costs over all dates,
 * and the class only carries those columns.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

/**
 * Rows with a null coral_gateway are dropped before grouping, and call_date moves start_epoch from
 * UTC to Asia/Kolkata before taking the date. Each call type gets a COUNT of matching rows and a
 * SUM of their cost, where ELSE 0 keeps the sum at zero on days without that type. Example: a
 * gateway with 3 LOCAL calls costing 2.0 each on one day and 1 STD call costing 5.0 the next gives
 * local_call 3, local_cost 6.0, std_call 1, std_cost 5.0, total_call 4 and total_cost 11.0.
 */
@Entity
@Immutable
@Subselect("SELECT  "
        + "ROW_NUMBER() OVER (ORDER BY coral_gateway) AS id,  "
        + "coral_gateway,  "
        + "intercom_call, "
        + "intercom_cost,  "
        + "local_call, "
        + "local_cost,  "
        + "std_call, "
        + "std_cost,  "
        + "isd_call, "
        + "isd_cost,  "
        + "total_call, "
        + "total_cost  "
        + "FROM (    "
        + "SELECT      "
        + "coral_gateway,      "
        + "SUM(intercom_call) AS intercom_call,      "
        + "SUM(intercom_cost) AS intercom_cost,      "
        + "SUM(local_call) AS local_call,      "
        + "SUM(local_cost) AS local_cost,      "
        + "SUM(std_call) AS std_call,      "
        + "SUM(std_cost) AS std_cost,      "
        + "SUM(isd_call) AS isd_call,      "
        + "SUM(isd_cost) AS isd_cost,      "
        + "SUM(total_call) AS total_call,      "
        + "SUM(total_cost) AS total_cost    "
        + "FROM (      "
        + "SELECT        "
        + "coral_gateway,        "
        + "(to_timestamp(start_epoch) AT TIME ZONE 'UTC'            "
        + "AT TIME ZONE 'Asia/Kolkata')::date AS call_date,        "
        + "COUNT(CASE WHEN call_type = 'INTERCOM' THEN 1 END) AS intercom_call,        "
        + "SUM(CASE WHEN call_type = 'INTERCOM' THEN cost ELSE 0 END) AS intercom_cost,        "
        + "COUNT(CASE WHEN call_type = 'LOCAL' THEN 1 END) AS local_call,        "
        + "SUM(CASE WHEN call_type = 'LOCAL' THEN cost ELSE 0 END) AS local_cost,        "
        + "COUNT(CASE WHEN call_type = 'STD' THEN 1 END) AS std_call,        "
        + "SUM(CASE WHEN call_type = 'STD' THEN cost ELSE 0 END) AS std_cost,        "
        + "COUNT(CASE WHEN call_type = 'ISD' THEN 1 END) AS isd_call,        "
        + "SUM(CASE WHEN call_type = 'ISD' THEN cost ELSE 0 END) AS isd_cost,        "
        + "COUNT(call_type) AS total_call,        "
        + "SUM(cost) AS total_cost      "
        + "FROM billing_cdr      "
        + "WHERE coral_gateway IS NOT NULL      "
        + "GROUP BY coral_gateway, call_date    "
        + ") daily    "
        + "GROUP BY coral_gateway  "
        + ") summary")
@Getter
@Setter
@NoArgsConstructor
public class BillingCdrGatewayView {
   
	 // Filled by ROW_NUMBER ordered by gateway, so ids run from 1 to n within the current result.
	 // A gateway's id shifts whenever another gateway sorts before it.
	 @Id
    private Long id;
    
    @Column(name="coral_gateway")
    private String coralGateway;
    
    @Column(name="intercom_call")
    private Long intercomCall;
    
    @Column(name="intercom_cost")
    private Double intercomCost;
    
    @Column(name="local_call")
    private Long localCall;
    
    @Column(name="local_cost")
    private Double localCost;
    
    @Column(name="std_call")
    private Long stdCall;
    
    @Column(name="std_cost")
    private Double stdCost;
    
    @Column(name="isd_call")
    private Long isdCall;
    
    @Column(name="isd_cost")
    private Double isdCost;
    
    // Counts every row with a non-null call_type, so call types other than the four listed raise
    // this total without getting a column of their own.
    @Column(name="total_call")
    private Long totalCall;
    
    @Column(name="total_cost")
    private Double totalCost;

}
