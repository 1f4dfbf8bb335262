/*
 * Reads outgoing and intercom calls from billing_cdr, meaning rows whose direction is OUT or
 * INTERCOM and whose call_type is set. Rows are ordered by caller number and carry per-call
 * billing columns such as pulse and cost.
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
@Subselect("SELECT  "
        + "caller_id_number AS caller_id_number, "
        + "id AS id,  "
        + "start_epoch AS start_epoch,  "
        + "destination_number AS destination_number,  "
        + "call_type AS call_type,  "
        + "talk_duration AS talk_duration,  "
        + "pulse AS pulse,  "
        + "cost AS cost  "
        + "FROM billing_cdr  "
        + "WHERE coral_call_direction IN ('OUT', 'INTERCOM')    "
        + "AND call_type IS NOT NULL  "
        + "ORDER BY caller_id_number ")
public class BillingCdrView {

    @Column(name = "caller_id_number")
    private String callerIdNumber;

    @Id
    @Column(name = "id")
    private Long id;

    /**
     * Kept as the raw epoch value, which the other views pass through to_timestamp in SQL instead.
     */
    @Column(name = "start_epoch")
    private Long startEpoch;

    @Column(name = "destination_number")
    private String destinationNumber;

    @Column(name = "call_type")
    private String callType;

    @Column(name = "talk_duration")
    private Integer talkDuration;

    @Column(name = "pulse")
    private Integer pulse;

    @Column(name = "cost")
    private Double cost;
}
