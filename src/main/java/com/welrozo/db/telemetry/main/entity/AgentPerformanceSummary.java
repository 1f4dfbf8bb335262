/*
 * Maps one row of agent_performance_summary to a JPA entity, with Lombok-generated getters and
 * setters for every field. A row is identified by the agent name plus the record_epoch value,
 * declared through a separate id class. Most fields are plain column mappings of counts, durations
 * and times. The LocalDateTime fields carry a Jackson text format, and three transient fields
 * exist only in memory.
 */
package com.welrozo.db.telemetry.main.entity;

import com.welrozo.db.telemetry.main.key.AgentPerformanceSummaryCompositeKey;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
@IdClass(AgentPerformanceSummaryCompositeKey.class)
@Table(name="agent_performance_summary")
public class AgentPerformanceSummary {

	//**** PRIMARY KEYS

	@Id
	@Column(name="agent_name")
	private String agentName;

	@Id
	@Column(name="record_epoch")
	private Long startDate;

	//**** PRIMARY KEYS


	//**** OTHER COLUMNS

	@Column(name="team_leader_name")
	private String tLName;

	/**
	 * Counters and durations use wrapper types, so a NULL column loads as null instead of failing
	 * on a primitive; callers must check for null before doing arithmetic.
	 */
	@Column(name="total_offered")
	private Integer totalOffered;

	@Column(name="total_answered")
	private Integer totalAnswered;

	@Column(name="total_no_answered")
	private Integer totalNoAnswered;

	@Column(name="total_ring_duration")
	private Long totalRingDuration;

	@Column(name="average_ring_duration")
	private Long averageRingDuration;
	
	@Column(name="total_talk_duration")
	private Long totalTalkDuration;

	@Column(name="average_talk_duration")
	private Long averageTalkDuration;

	@Column(name="total_acw_duration")
	private Integer totalAcwDuration;

	@Column(name="average_acw_duration")
	private Integer averageAcwDuration;

	@Column(name="total_idle_duration")
	private Integer totalIdleDuration;

	@Column(name="average_idle_duration")
	private Integer averageIdleDuration;

	@Column(name="total_break_duration")
	private Integer totalBreakDuration;

	@Column(name="average_break_duration")
	private Integer averageBreakDuration;

	@Column(name="total_login_duration")
	private Integer totalLoginDuration;

	@Column(name="average_login_duration")
	private Integer averageLoginDuration;

	@Column(name="call_per_hour")
	private Integer callPerHour;

	@Column(name="talk_time_per_hour")
	private Integer talkTimePerHour;

	@Column(name="second10")
	private Integer second10;

	@Column(name="second20")
	private Integer second20;

	@Column(name="second30")
	private Integer second30;
	
	@Column(name="second40")
	private Integer second40;

	@Column(name="second50")
	private Integer second50;
	
	@Column(name="second60")
	private Integer second60;

	@Column(name="manual_dial_count")
	private Integer manualDialCount;

	@Column(name="average_manual_talk_duration")
	private Integer averageManualTalkDuration;

	@Column(name="preview_count")
	private Integer previewCount;

	@Column(name="preview_average_talk_duration")
	private Integer previewAverageTalkDuration;

	@Column(name="manual_duration")
	private Integer manualDuration;

	@Column(name="preview_dialing_duration")
	private Integer previewDialingDuration;

	@Column(name="manual_talk_duration")
	private Integer manualTalkDuration;

	@Column(name="preview_talk_duration")
	private Integer previewTalkDuration;

	/**
	 * Last login and logout are Long columns here, while loginTime and logoutTime below are
	 * separate LocalDateTime columns; nothing in this entity keeps the two pairs consistent.
	 */
	@Column(name="last_login_time")
	private Long lastLoginTime;

	@Column(name="last_logout_time")
	private Long lastLogoutTime;



	@Column(name="full_name")
	private String fullname;

	/**
	 * Jackson reads and writes this field as text in this pattern, with a space between date and
	 * time and whole seconds, instead of its default ISO form; how JPA stores the column is
	 * unaffected.
	 */
	@Column(name="login_time")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime loginTime;

	@Column(name="logout_time")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime logoutTime;

	@Column(name="total_unservice_duration")
	private Integer totalUnServiceDuration;

	@Column(name="unservice_duration")
	private Integer unServiceDuration;

	@Column(name="start_call_time")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime startCallTime;

	@Column(name="total_dialed")
	private Integer totalDialed;

	@Column(name="total_connected")
	private Integer totalConnected;

	@Column(name="total_not_connected")
	private Integer totalNotConnected;

	@Column(name="total_dialed_duration")
	private Integer totalDialedDuration;

	@Column(name="un_login_time")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime unLoginTime;

	@Column(name="break_time")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime breakTime;

	@Column(name="real_total_dialed_duration")
	private Integer realTotalDialedDuration;

	//**** OTHER COLUMNS


	
	// TRANSIENT COLUMNS
	
	@Transient
	private long totalTalkDurationInSeconds;

	/**
	 * Transient fields are never read from or written to the table, so these primitives start at
	 * zero on every loaded row until code sets them.
	 */
	@Transient
	private int totalConnectedCalls;
	
	/**
	 * Unlike the two primitives above, this is a wrapper and stays null until assigned.
	 */
	@Transient
	private Integer numberOfDays;

	// NULLABLE PROPERTIES

	// nullable property
	@Column(name="total_offered_talk_duration")
	private Long totalOfferedTalkDuration;

	// nullable property
	@Column(name="average_offered_talk_duration")
	private Long averageOfferedTalkDuration;

	// nullable property
	@Column(name="total_dialed_talk_duration")
	private Long totalDialedTalkDuration;

	// nullable property
	@Column(name="average_dialed_talk_duration")
	private Long averageDialedTalkDuration;


}
