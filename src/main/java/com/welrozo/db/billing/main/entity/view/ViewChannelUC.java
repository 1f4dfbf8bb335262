/*
 * Maps each row of the v_uc_channels database view, limited by its query to rows with a non-null
 * ucuser, onto one Hibernate entity with one field per selected column. Lombok generates the
 * no-argument constructor Hibernate needs, an all-arguments constructor, and getters and setters
 * for every field. Jackson uses the getters and the JsonFormat patterns when an instance is
 * written as JSON.
 */
package com.welrozo.db.billing.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * Subselect makes Hibernate treat the query result as the table for this entity, so any filter
 * added to the query narrows every lookup of this type. The all-arguments constructor takes its
 * parameters in field declaration order, so reordering or inserting fields changes its signature
 * for every caller.
 */
@Entity
@Subselect("select * from v_uc_channels where ucuser is not null")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class ViewChannelUC {

    /**
     * Hibernate keys loaded rows by this value, so two view rows with the same id resolve to one
     * entity instance within a single persistence context.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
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

    /**
     * Fields without a Column annotation, like the next one, map to a column named by the
     * configured naming strategy from the field name.
     */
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
     * Jackson writes this as text such as the year, month and day, then hours, minutes and
     * seconds, so fractional seconds are not shown in the JSON.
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
     * Unlike the other stamps this is a String, so it carries no JsonFormat pattern and is written
     * exactly as read from the view.
     */
    @Column(name = "end_stamp")
    private String endStamp;

    @Column(name = "oc_group")
    private String ocGroup;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "agent_answer_stamp")
    private LocalDateTime agentAnswerStamp;

    /**
     * Epoch columns are held as Long, so they are not converted to dates the way the LocalDateTime
     * stamps are.
     */
    @Column(name = "cc_queue_joined_epoch")
    private Long ccQueueJoinedEpoch;

    /**
     * These is-columns are read as Integer, so a null in the view stays null rather than becoming
     * zero.
     */
    @Column(name = "isfax")
    private Integer isFax;

    @Column(name = "isvoicemail")
    private Integer isVoiceMail;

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
     * Boolean wrapper types here and in the last two fields keep a null column as null instead of
     * false.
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

    /**
     * The query already drops rows where this is null, so every loaded instance has a non-null
     * value here.
     */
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
     * Double holds the cost as a binary floating-point value, so sums over many calls can carry
     * rounding error.
     */
    @Column(name = "call_cost")
    private Double callCost;

    @Column(name = "isnotified")
    private Boolean isNotified;

    @Column(name = "isread")
    private Boolean isRead;

}
