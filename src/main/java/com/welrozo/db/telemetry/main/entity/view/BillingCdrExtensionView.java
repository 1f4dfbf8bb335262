/*
 * Read-only listing of billing_cdr records with direction IN or INT, keyed by id. Rows whose
 * feature code is set and non-empty are excluded. The destination number is shown as the
 * extension, the start epoch becomes a call date, and connection and transfer appear as YES/NO
 * flags.
 */
package com.welrozo.db.telemetry.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.mongodb.annotations.Immutable;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Immutable
@Subselect("SELECT   id,   destination_number AS extension_no,   CAST(to_timestamp(start_epoch) AS date) AS call_date,   caller_id_number AS called_no,   call_type,   talk_duration,   ring_duration,   coral_call_direction,   coral_featurecode,   CASE WHEN call_connected = 'true' THEN 'YES' ELSE 'NO' END AS connected,   transfer_agent,   CASE WHEN transfer_agent IS NULL OR transfer_agent = '' THEN 'NO' ELSE 'YES' END AS transfer FROM billing_cdr WHERE coral_call_direction IN ('IN','INT')   AND (coral_featurecode IS NULL OR coral_featurecode = '')")
public class BillingCdrExtensionView {

	@Id
	@Column(name = "id")
	private Long id;

	/**
	 * The query casts to a date, so the loaded value carries a midnight time, and the JSON output
	 * always ends in 00:00:00.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "call_date")
	private LocalDateTime callDate;

	@Column(name="extension_no")
	private String extensionNo;

	@Column(name="called_no")
	private String calledNo;

	@Column(name="call_type")
	private String callType;

	@Column(name="talk_duration")
	private Long talkDuration;

	@Column(name="ring_duration")
	private Long ringDuration;

	@Column(name="coral_call_direction")
	private String coralCallDirection;

	@Column(name="coral_featurecode")
	private String coralFeatureCode;
	
	@Column(name="connected")
	private String connected;

	@Column(name="transfer_agent")
	private String transferAgent;

	@Column(name="transfer")
	private String transfer;
	
}
