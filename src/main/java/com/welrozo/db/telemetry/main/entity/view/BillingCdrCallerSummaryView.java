/*
 * Per-caller summary of billing_cdr records with direction OUT or INT. Rows whose feature code is
 * set and non-empty are left out. For each caller it counts calls and sums cost for INTERCOM,
 * LOCAL, STD and ISD, and gives a total.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Getter
@Setter
@NoArgsConstructor
@Subselect("SELECT  caller_id_number AS caller_id_number,  COUNT(CASE WHEN call_type = 'INTERCOM' THEN 1 END) AS intercom_call,  SUM(CASE WHEN call_type = 'INTERCOM' THEN cost ELSE 0 END) AS intercom_cost,  COUNT(CASE WHEN call_type = 'LOCAL' THEN 1 END) AS local_call,  SUM(CASE WHEN call_type = 'LOCAL' THEN cost ELSE 0 END) AS local_cost,  COUNT(CASE WHEN call_type = 'STD' THEN 1 END) AS std_call,  SUM(CASE WHEN call_type = 'STD' THEN cost ELSE 0 END) AS std_cost,  COUNT(CASE WHEN call_type = 'ISD' THEN 1 END) AS isd_call,  SUM(CASE WHEN call_type = 'ISD' THEN cost ELSE 0 END) AS isd_cost,  COUNT(CASE WHEN call_type IS NOT NULL THEN 1 END) AS total_call,  SUM(CASE WHEN call_type IS NOT NULL THEN cost ELSE 0 END) AS total_cost  FROM billing_cdr  WHERE coral_call_direction IN ('OUT','INT')    AND (coral_featurecode IS NULL OR coral_featurecode = '')  GROUP BY caller_id_number  ORDER BY caller_id_number ")
public class BillingCdrCallerSummaryView {
	@Id
	@Column(name="caller_id_number")
    private String callerIdNumber;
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
	@Column(name="total_call")
    private Long totalCall;
	@Column(name="total_cost")
    private Double totalCost;
   
}
