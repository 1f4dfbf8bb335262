/*
 * Maps one row of the callcenter.m_queue table to a mutable JPA entity, with Lombok generating the
 * getters, setters and both constructors. Jackson annotations on the date and time fields fix
 * their JSON text form. No field carries validation or a JPA relationship, so every value is
 * stored and returned exactly as set.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonFormat.Shape;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;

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
 * Lombok's all-args constructor takes the fields in declaration order, so inserting or reordering
 * a field changes its parameter list for every caller. The no-args constructor is the one JPA uses
 * to build instances when loading rows.
 */
@Entity
@Table(schema = "callcenter", name = "m_queue")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Queue {
	/**
	 * The id is a primitive int, so a new unsaved Queue reads 0, never null. With IDENTITY, the
	 * database assigns the real value on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	@Column(name = "createdby")
	private Long createdBy;
	
	/**
	 * The value is written to and read from JSON as a date, a space and a time with seconds. There
	 * is no 'T' and no zone, so input in any other layout fails to parse.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	@Column(name = "description")
	private String description;

	@Column(name = "systemname")
	private String systemName;
	/**
	 * Flags use the Boolean wrapper, so a SQL NULL arrives as null. Callers must check for null
	 * before unboxing this field and the later flags.
	 */
	@Column(name = "isdisabled")
	private Boolean isDisabled;

	@Column(name = "extension")
	private String extension;
	@Column(name = "dialingactive")
	private Boolean dialingActive;
	@Column(name = "dispositionurl")
	private String dispositionUrl;
	/**
	 * Precision 10 with scale 2 allows eight digits before the point and two after when the schema
	 * is generated from this mapping. For example, a ratio of 1.5 is stored as 1.50.
	 */
	@Column(precision = 10, scale = 2, name = "paceratio")
	private BigDecimal paceRatio;
	@Column(name = "isautoans")
	private Boolean isAutoAns;

	@Column(name = "transfermode")
	private Integer transferMode;

	/**
	 * The HH:mm pattern drops seconds on output and expects a string such as "09:30" on input.
	 */
	@Column(name = "timeofday")
	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime timeOfDay;
	@Column(name = "wday")
	private Integer wDay;

	@Column(name = "dialoutnum")
	private String dialOutNum;
	@Column(name = "clidialout")
	private String cliDialOut;
	@Column(name = "dmon")
	private Integer dMon;
	@Column(name = "dtue")
	private Integer dTue;
	@Column(name = "dwed")
	private Integer dWed;
	@Column(name = "dthu")
	private Integer dThu;
	@Column(name = "dfri")
	private Integer dFri;
	@Column(name = "dsat")
	private Integer dSat;
	@Column(name = "dsun")
	private Integer dSun;

	/**
	 * fromTime and toTime share the HH:mm string form. Nothing here checks that fromTime comes
	 * before toTime.
	 */
	@Column(name = "fromtime")
	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime fromTime;

	@Column(name = "totime")
	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime toTime;
	@Column(name = "nbhcall_mode")
	private Integer nbhCallMode;
	@Column(name = "isdialingnbh")
	private Boolean isDialingNbh;

	/**
	 * These Long columns and gatewayId below hold raw identifiers rather than mapped associations,
	 * so loading a Queue triggers no join or cascade.
	 */
	@Column(name = "outbound_queue")
	private Long outBoundQueue;
	@Column(name = "abd_scheduler")
	private Long abdScheduler;
	@Column(name = "nbh_scheduler")
	private Long nbhScheduler;
	@Column(name = "advertisedialing")
	private Boolean advertiseDialing;
	@Column(name = "strategy")
	private String strategy;
	@Column(name = "moh_sound")
	private String mohSound;
	@Column(name = "record")
	private Boolean record;
	@Column(name = "time_base_score")
	private String timeBaseScore;
	@Column(name = "max_wait_time")
	private Integer maxWaitTime;
	@Column(name = "max_wait_time_with_no_agent")
	private Integer maxWaitTimeWithNoAgent;
	@Column(name = "max_wait_time_with_no_agent_time_reached")
	private Integer maxWaitTimeWithNoAgentTimeReached;
	@Column(name = "tier_rules_apply")
	private Boolean tierRulesApply;
	@Column(name = "tier_rule_wait_second")
	private Integer tierRuleWaitSecond;
	@Column(name = "tier_rule_wait_multiply_level")
	private Boolean tierRuleWaitMultiplyLevel;
	@Column(name = "tier_rule_no_agent_no_wait")
	private Boolean tierRuleNoAgentNoWait;
	@Column(name = "discard_abandoned_after")
	private Integer discardAbandonedAfter;
	@Column(name = "abandoned_resume_allowed")
	private Boolean abandonedResumeAllowed;
	@Column(name = "greetingmessage")
	private String greetingMessage;
	@Column(name = "nbhmessage")
	private String nbhMessage;
	@Column(name = "rbtonagenttrying")
	private Boolean rbTonAgentTrying;
	@Column(name = "allowpickupcall")
	private Boolean allowPickUpCall;
	@Column(name = "scriptpath")
	private String scriptPath;
	@Column(name = "queuemessage")
	private String queueMessage;
	@Column(name = "callattendwaittime")
	private Integer callAttendWaitTime;
	@Column(name = "callbackmessage")
	private String callBackMessage;
	@Column(name = "smstext")
	private String smsText;
	@Column(name = "sendsms")
	private Boolean sendSms;
	@Column(name = "isplayposition")
	private Boolean isPlayPosition;
	@Column(name = "noagentmessage")
	private String noAgentMessage;
	@Column(name = "nowait_noidleagent")
	private Boolean noWaitNoIdleAgent;
	@Column(name = "thirdpartyurl")
	private String thirdPartyUrl;
	/**
	 * Type codes are kept as plain Integer or String values with no enum mapping, so any value is
	 * accepted.
	 */
	@Column(name = "acd_type")
	private Integer acdType;
	@Column(name = "shortcode")
	private String shortCode;
	@Column(name = "gatewayid")
	private Integer gatewayId;
	@Column(name = "queue_type")
	private String queueType;
	@Column(name = "dispositionform")
	private String dispositionForm;
	@Column(name = "status_type")
	private String statusType;

}
