/*
 * Maps rows of public.v_epvoicepicker into an entity that carries caller and destination details,
 * hangup cause, several timestamps, recording and agent fields, and the remote endpoints of each
 * call. Jackson writes every timestamp as year-month-day hour:minute.
 */
package com.welrozo.db.billing.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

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
@Subselect("Select * from public.v_epvoicepicker")
public class EpVoicePicker {
	@Id
	private Integer id;
	@Column(name = "caller_id_number")
	private String callerIdNumber;
	@Column(name = "callername")
	private String callerName;
	@Column(name = "destination_number")
	private String destinationNumber;
	@Column(name = "hangup_cause")
	private String hangupCause;
	@Column(name = "filetime")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime fileTime;
	@Column(name = "start_stamp")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime startStamp;
	@Column(name = "end_stamp")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime endStamp;
	private String direction;
	@Column(name = "cc_record_filename")
	private String ccRecordFilename;
	private String column3;
	private Double duration;
	@Column(name = "cc_agent")
	private String ccAgent;
	@Column(name = "billsec")
	private Double billSec;
	/**
	 * cdrid is a separate column from id, and only id gives the entity its identity.
	 */
	@Column(name = "cdrid")
	private Integer cdRid;
	@Column(name = "remote_caller_ip")
	private String remoteCallerIp;
	@Column(name = "coral_app")
	private String coralApp;
	@Column(name = "remote_callee_ip")
	private String remoteCalleeIp;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	@Column(name = "answer_stamp")
	private LocalDateTime answerStamp;
	private String location;
	@Column(name = "dest_name")
	private String destName;
}
