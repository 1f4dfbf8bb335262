/*
 * Summarises incoming calls per destination number from billing_cdr, keeping only rows whose
 * coral_call_direction is IN or INT and whose coral_featurecode is null or empty. Each row gives
 * call counts split by call_connected plus total and average ring and talk times.
 * destination_number is exposed as extension_no and serves as the entity key.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Getter @Setter
@NoArgsConstructor
@AllArgsConstructor
@Subselect("SELECT  "
        + "destination_number AS extension_no,  "
        + "COUNT(*) AS total_call,  "
        + "COUNT(CASE WHEN call_connected = 'true' THEN 1 END) AS answered,  "
        + "COUNT(CASE WHEN call_connected = 'false' THEN 1 END) AS unanswered,  "
        + "SUM(ring_duration) AS ring_duration,  "
        + "ROUND(SUM(ring_duration)::numeric / NULLIF(COUNT(*), 0), 2) AS avg_ring_duration,  "
        + "SUM(talk_duration) AS call_duration,  "
        + "ROUND(    "
        + "SUM(talk_duration)::numeric /    "
        + "NULLIF(COUNT(CASE WHEN call_connected = 'true' THEN 1 END), 0),    "
        + "2  "
        + ") AS avg_call_duration  "
        + "FROM billing_cdr  "
        + "WHERE coral_call_direction IN ('IN','INT')    "
        + "AND (coral_featurecode IS NULL OR coral_featurecode = '')  "
        + "GROUP BY destination_number ")
public class BillingCdrIncomingSummaryView {

    @Id
    @Column(name = "extension_no")
    private String extensionNo;

    @Column(name = "total_call")
    private Long totalCall;

    @Column(name = "answered")
    private Long answered;

    @Column(name = "unanswered")
    private Long unanswered;

    @Column(name = "ring_duration")
    private Long ringDuration;

    /**
     * Total ring time over all calls to the extension is divided by the call count and rounded to
     * two places. For example, ring times of 10 and 5 give 15 / 2 = 7.50.
     */
    @Column(name = "avg_ring_duration")
    private Double avgRingDuration;

    @Column(name = "call_duration")
    private Long callDuration;

    /**
     * Talk time summed over every call to the extension is divided by the answered count only, and
     * the result is null when no call was answered.
     */
    @Column(name = "avg_call_duration")
    private Double avgCallDuration;
}
