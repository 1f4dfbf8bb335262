/*
 * Maps each row of the v_uc_channels database view whose ismissedcall flag is 1 onto a JPA entity,
 * so missed-call records can be loaded by id and serialized to JSON. Hibernate uses the subselect
 * query in place of a table, Lombok generates the accessors and constructors, and Jackson formats
 * the LocalDateTime fields.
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

/**
 * Hibernate wraps the select below as a derived table in the queries it generates, so only rows
 * with ismissedcall equal to 1 are ever loaded through this entity.
 */
@Entity
@Subselect("select * from v_uc_channels where ismissedcall=1")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor

public class ViewChannelUCMissedCall {

	/**
	 * The view's id column serves as the primary key, so lookups by id and row identity rely on it
	 * being unique within the filtered view.
	 */
	@Id
	private Integer id;
	@Column(name = "cc_agent")
	private String ccAgent;
	@Column(name = "cc_agent_type")
	private String ccAgentType;
	@Column(name = "trfr_by_contact")
	private String trFrByContact;
	@Column(name = "trfr_by_agent")
	private String trFrByAgent;
	@Column(name = "trfr_from_queue")
	private String trFrFromQueue;
	@Column(name = "cc_record_filename")
	private String ccRecordFilename;
	@Column(name = "cc_campaign")
	private String ccCampaign;
	@Column(name = "last_app")
	private String lastApp;
	@Column(name = "nooftry")
	private Integer nooFTry;
	private String column14;
	private String type;
	@Column(name = "vm_filepath")
	private String vmFilepath;
	@Column(name = "caller_id_number")
	private String callerIdNumber;
	@Column(name = "caller_id_name")
	private String callerIdName;
	@Column(name = "operator_name")
	private String operatorName;
	@Column(name = "operator_a")
	private String operatorA;
	@Column(name = "destination_number")
	private String destinationNumber;
	/**
	 * Jackson writes and reads this stamp as year-month-day and hour:minute:second, with no zone
	 * or fraction, and the same pattern applies to the other annotated stamps.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "start_stamp")
	private LocalDateTime startStamp;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "answer_stamp")
	private LocalDateTime answerStamp;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "coral_startstamp")
	private LocalDateTime coralStartStamp;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "coral_endstamp")
	private LocalDateTime coralEndStamp;
	/**
	 * Unlike the other stamps, end_stamp is held as raw text, so it has no JSON pattern and is not
	 * parsed as a date-time.
	 */
	@Column(name = "end_stamp")
	private String endStamp;
	@Column(name = "oc_group")
	private String ocGroup;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "agent_answer_stamp")
	private LocalDateTime agentAnswerStamp;
	/**
	 * The epoch columns are held as Long numbers, kept apart from the LocalDateTime stamps.
	 */
	@Column(name = "cc_queue_joined_epoch")
	private Long ccQueueJoinedEpoch;
	@Column(name = "isfax")
	private Integer isFax;
	@Column(name = "isvoicemail")
	private Integer isVoiceMail;
	/**
	 * Because the subselect keeps only rows with ismissedcall equal to 1, this field holds 1 for
	 * every loaded row.
	 */
	@Column(name = "ismissedcall")
	private Integer isMissedCall;
	@Column(name = "iscallcentercall")
	private Integer isCallCenterCall;
	@Column(name = "isoccall")
	private Integer isOcCall;
	@Column(name = "iscallback")
	private Integer isCallBack;
	private Long pulse;
	@Column(name = "digits_dialed")
	private String digitsDialed;
	@Column(name = "billsec")
	private Long billSec;
	@Column(name = "remote_caller_ip")
	private String remoteCallerIp;
	@Column(name = "coral_call_type")
	private String coralCallType;
	@Column(name = "call_type")
	private String callType;
	@Column(name = "remote_callee_ip")
	private String remoteCalleeIp;
	private String column1;
	@Column(name = "coral_rlucode")
	private String coralRluCode;
	private String column2;
	private Long duration;
	private String status;
	@Column(name = "featurecodename")
	private String featureCodeName;
	/**
	 * sendsms, isnotified and isread map to Boolean, while the other flags are held as Integer
	 * values.
	 */
	@Column(name = "sendsms")
	private Boolean sendSms;
	@Column(name = "pdd_ms")
	private Long pddMs;
	@Column(name = "rtp_audio_in_mos")
	private Long rtpAudioInMos;
	@Column(name = "billaccount")
	private String billAccount;
	@Column(name = "extensiontype")
	private String extensionType;
	@Column(name = "coral_op_oc_ext")
	private String coralOpOcExt;
	@Column(name = "cc_queue")
	private String ccQueue;
	@Column(name = "cc_member_uuid")
	private String ccMemberUuid;
	@Column(name = "start_epoch")
	private Long startEpoch;
	@Column(name = "end_epoch")
	private Long endEpoch;
	@Column(name = "")
	private String direction;
	private Long epoch;
	private String uuid;
	
	private String company;
	private String department;
	private String designation;
	@Column(name = "coral_accountcode")
	private String coralAccountCode;
	@Column(name = "accountcode")
	private String accountCode;
	@Column(name = "hangup_cause")
	private String hangupCause;
	@Column(name = "servercode")
	private String serverCode;
	@Column(name = "transfertype")
	private String transferType;
	@Column(name = "transferredby")
	private String transferredBy;
	@Column(name = "transferredto")
	private String transferredTo;
	@Column(name = "ucuser")
	private String ucUser;
	@Column(name = "did_number")
	private String didNumber;
	@Column(name = "dod_number")
	private String dodNumber;
	@Column(name = "initial_dest")
	private String initialDest;
	@Column(name = "coral_inboundgateway")
	private String coralInboundGateway;
	@Column(name = "coral_inboundgatewayname")
	private String coralInboundGatewayName;
	@Column(name = "coral_gatewayname")
	private String coralGatewayName;
	@Column(name = "coral_gateway")
	private String coralGateway;
	/**
	 * Call cost is a Double, so totals built from it are floating-point sums.
	 */
	@Column(name = "call_cost")
	private Double callCost;
	
	@Column(name = "isnotified")
	private Boolean isNotified;
	
	@Column(name = "isread")
	private Boolean isRead;

}
