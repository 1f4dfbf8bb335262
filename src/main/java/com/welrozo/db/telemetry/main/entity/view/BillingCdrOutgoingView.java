/*
 * Lists outgoing and internal calls placed from phone extensions, taken from billing_cdr rows
 * whose direction is OUT or INT, whose caller_extension_type is 'phone' and whose feature code is
 * null or empty. The query orders rows by caller number and then by newest start_epoch first, and
 * turns the start time into text.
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
@Getter @Setter
@NoArgsConstructor
@Subselect("SELECT "
        + "id, "
        + "caller_id_number, "
        + "to_char(    "
        + "to_timestamp(start_epoch),    "
        + "'YYYY-MM-DD HH24:MI:SS' "
        + ") AS datetime_ist, "
        + "destination_number, "
        + "call_type, "
        + "coral_call_direction, "
        + "talk_duration, "
        + "pulse, "
        + "cost "
        + "FROM billing_cdr "
        + "WHERE coral_call_direction IN ('OUT','INT') "
        + "AND caller_extension_type = 'phone' "
        + "AND (coral_featurecode IS NULL OR coral_featurecode = '')"
        + "ORDER BY caller_id_number, start_epoch DESC")
public class BillingCdrOutgoingView {

    @Id
	@Column(name = "id")
	private Long id;
	
    @Column(name = "caller_id_number")
    private String callerIdNumber;

    /**
     * Text built by to_char from start_epoch in the pattern YYYY-MM-DD HH24:MI:SS. It uses the
     * database session's time zone with no explicit shift.
     */
    @Column(name = "datetime_ist")
    private String datetimeIst;

    @Column(name = "destination_number")
    private String destinationNumber;

    @Column(name = "call_type")
    private String callType;

    @Column(name = "coral_call_direction")
    private String coralCallDirection;

    @Column(name = "talk_duration")
    private Long talkDuration;

    @Column(name = "pulse")
    private Long pulse;

    @Column(name = "cost")
    private Long cost;
}
