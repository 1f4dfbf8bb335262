/*
 * Maps one row of the pbx.t_cdr table to a JPA entity. Lombok generates its getters, setters and
 * both constructors, so callers read and write fields through those accessors and the persistence
 * provider handles loading and saving.
 */
package com.welrozo.db.coralapps.pbx.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Lombok's all-arguments constructor takes the fields in declaration order, so adding, removing or
 * reordering a field changes that constructor's parameter list for every caller.
 */
@Entity
@Table(schema = "pbx", name = "t_cdr")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CallDataRecord {

	/**
	 * The database assigns this key on insert, so it stays null on a new instance until persisted;
	 * with IDENTITY the provider issues the insert at persist time to read the key back.
	 */
	@Id
	@Column(name = "id")
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Unlike bridgeUUID, which is kept as a String, this column is typed UUID, so the provider
	 * converts it and its values must parse as UUIDs.
	 */
	@Column(name = "uuid")
	private UUID uuid;

	@Column(name = "bridge_uuid")
	private String bridgeUUID;

	@Column(name = "caller_id_number")
	private String callerIDNumber;

	@Column(name = "caller_id_name")
	private String callerIDName;

	@Column(name = "destination_number")
	private String destinationNumber;

	/**
	 * The epoch columns are kept as raw Long values rather than date types, so any conversion to a
	 * time happens outside this class.
	 */
	@Column(name = "start_epoch")
	private Long startTime;

	@Column(name = "answer_epoch")
	private Long answerTime;

	@Column(name = "end_epoch")
	private Long endTime;

	@Column(name = "cc_member_uuid")
	private UUID memberUUID;

	@Column(name = "cc_member_session_uuid")
	private UUID memberSessionUUID;

	@Column(name = "cc_campaign")
	private String campaign;

	@Column(name = "cc_queue")
	private String queue;

	@Column(name = "cc_agent_type")
	private String agentType;

	/**
	 * The field name differs from its column, so JPQL queries use recordType while native SQL uses
	 * cc_side.
	 */
	@Column(name = "cc_side")
	private String recordType;

	@Column(name = "cc_agent")
	private String agentName;

	@Column(name = "cc_record_filename")
	private String recordingFile;

	@Column(name = "isdatasynced")
	private Integer isDataSynced;

	@Column(name = "transferto")
	private String transferTo;

	@Column(name = "transferby")
	private String transferBy;

	@Column(name = "transferstatus")
	private String transferStatus;

	@Column(name = "transfertype")
	private String transferType;

	@Column(name = "coral_pulse")
	private Long pulse;

	@Column(name = "coral_pulserate")
	private Long pulseRate;

	@Column(name = "initial_cid_num")
	private String initialCallerIdNumber;

	@Column(name = "direction")
	private String direction;

	@Column(name = "last_arg")
	private String lastArg;

	@Column(name = "last_app")
	private String lastApp;

	@Column(name = "coral_app")
	private String coralApp;

	@Column(name = "billsec")
	private Long billsec;

	@Column(name = "hangup_cause")
	private String hangupCause;

	@Column(name = "column3")
	private String column3;

	@Column(name = "destination_name")
	private String destinationName;

	@Column(name = "duration")
	private Integer duration;

	@Column(name = "remote_caller_ip")
	private String remoteCallerIp;

	@Column(name = "siprec_touri")
	private String sipRecToUri;

	@Column(name = "remote_media_ip")
	private String remoteMeidaIp;

	@Column(name = "initial_dest")
	private String initialDestinationNumber;

	@Column(name = "coral_call_direction")
	private String coralCallDirection;

	/**
	 * With no name given, the column name comes from the field name through the provider's naming
	 * strategy. The TEXT definition matters only when the provider generates the schema.
	 */
	@Column(columnDefinition = "TEXT")
	private String context;

}
