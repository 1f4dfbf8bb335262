/*
 * JPA entity for one agent status record in table t_userstatus, holding the agent, the status and
 * its current and previous times, each kept both as a LocalDateTime and as an epoch Long. Before
 * the first insert, a lifecycle hook fills a sync flag and a version marker.
 */
package com.welrozo.db.billing.main.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Entity
@Table(name = "t_userstatus")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AgentStatus {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String username;
	private String status;

	/**
	 * Jackson reads and writes both times with this pattern, to whole seconds, so fractions of a
	 * second are dropped from JSON output.
	 */
	@Column(name = "curr_time")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime currentTime;

	@Column(name = "previous_time")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime previousTime;

	private String shift;
	private UUID uuid;

	@Column(name = "extensionno")
	private String extensionNo;

	@Column(name = "userfullname")
	private String userFullname;

	@Column(name = "showinreport", columnDefinition = "VARCHAR(1) DEFAULT 'Y'")
	private String showInReport;

	/**
	 * These epoch values sit beside the LocalDateTime fields, and no code here keeps the two in
	 * step; callers set both.
	 */
	@Column(name = "curr_timeepoch")
	private Long currentTimeEpoch;

	@Column(name = "previous_timeepoch")
	private Long previousTimeEpoch;

	@Column(name = "isdatasynced",columnDefinition = "int default 0")
	private Integer isDataSynced;

	@Column(name = "callcenter_version", columnDefinition = "VARCHAR(255) DEFAULT 'N'")
	private String callCenterVersion;

	/**
	 * Runs only before the first insert, not on updates. A DEFAULT in columnDefinition only
	 * affects generated DDL, so the defaults are also set here in Java. StringUtils.hasText counts
	 * null, empty and whitespace-only text as missing, so " " also becomes "N".
	 */
	@PrePersist
	private void setValue() {
		
		if (isDataSynced == null) {
			isDataSynced = 0;
		}
		if(!StringUtils.hasText(this.callCenterVersion)) {
			callCenterVersion = "N";
		}
	}

}
