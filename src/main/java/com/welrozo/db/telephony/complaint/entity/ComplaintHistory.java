/*
 * Maps rows of the complaint.m_complainthistory table, each recording an action on a complaint
 * with its actor, time, target user, remarks and coordinates. Unlike the view-backed classes, it
 * maps a real table, so rows can be inserted.
 */
package com.welrozo.db.telephony.complaint.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes the fields in declaration order, so adding or reordering fields
 * changes its signature for every caller.
 */
@Getter @Setter @NoArgsConstructor @AllArgsConstructor @Entity  @Table(schema = "complaint", name = "m_complainthistory") @EntityListeners(UuidUpdateListener.class)
public class ComplaintHistory implements UuidUpdatable{

	/**
	 * IDENTITY leaves id null until the database assigns it on insert.
	 */
	@Id @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	/**
	 * complaintNo is a Long here, while the view classes map the same column as Integer.
	 */
	@Column(name = "complaintno")
	private Long complaintNo;
	private String action;
	private String actor;
	@Column(name = "actiondate")
	private LocalDateTime actionDate;
	private String remarks;
	@Column(name = "touser")
	private String toUser;
	private String latitude;
	private String longitude;
	
}
