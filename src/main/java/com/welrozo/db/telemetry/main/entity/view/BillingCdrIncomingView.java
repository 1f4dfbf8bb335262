/*
 * Lists individual incoming calls from billing_cdr, one entity per row, using the same IN or INT
 * direction and empty feature code filter as the incoming summary view. Columns are renamed or
 * derived in the query, so connected and transfer arrive as 'YES' or 'NO' text rather than raw
 * values.
 */
package com.welrozo.db.telemetry.main.entity.view;

import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * The row_id key comes from ctid, PostgreSQL's physical row position. A key read earlier may
 * therefore stop pointing at the same row once that row is updated or the table is rewritten.
 */
@Entity
@Getter @Setter
@NoArgsConstructor
@Subselect("SELECT  "
        + "ctid::text AS row_id,  "
        + "destination_number AS extension_no,  "
        + "to_timestamp(start_epoch)::date AS call_date,  "
        + "caller_id_number AS called_no,  "
        + "call_type AS call_type,  "
        + "talk_duration AS talk_duration,  "
        + "ring_duration AS ring_duration,  "
        + "coral_call_direction AS coral_call_direction,  "
        + "coral_featurecode AS coral_featurecode,  "
        + "CASE WHEN call_connected = 'true' THEN 'YES' ELSE 'NO' END AS connected,  "
        + "transfer_agent AS transfer_agent,  "
        + "CASE WHEN transfer_agent IS NULL OR transfer_agent = '' THEN 'NO' ELSE 'YES' END AS transfer  "
        + "FROM billing_cdr  "
        + "WHERE coral_call_direction IN ('IN','INT')    "
        + "AND (coral_featurecode IS NULL OR coral_featurecode = '') ")
public class BillingCdrIncomingView {

    /**
     * Physical row identifier of the underlying call record, used as the key so each row maps to its own instance.
     */
    @Id
    @Column(name = "row_id")
    private String rowId;

    /**
     * The extension is not unique across rows, so it is not used as the key.
     */
    @Column(name = "extension_no")
    private String extensionNo;

    /**
     * Cast from start_epoch with no time zone shift, so the date follows the database session's
     * time zone.
     */
    @Column(name = "call_date")
    private Date callDate;

    /**
     * Holds caller_id_number, the number that placed the incoming call.
     */
    @Column(name = "called_no")
    private String calledNo;

    @Column(name = "call_type")
    private String callType;

    @Column(name = "talk_duration")
    private Long talkDuration;

    @Column(name = "ring_duration")
    private Long ringDuration;

    @Column(name = "coral_call_direction")
    private String coralCallDirection;

    @Column(name = "coral_featurecode")
    private String coralFeaturecode;

    /**
     * Set to 'YES' only when call_connected is exactly 'true'; any other value, null included,
     * gives 'NO'.
     */
    @Column(name = "connected")
    private String connected;

    @Column(name = "transfer_agent")
    private String transferAgent;

    /**
     * Set to 'NO' when transfer_agent is null or empty, and to 'YES' otherwise.
     */
    @Column(name = "transfer")
    private String transfer;
}
