/*
 * Reads only rows of the same view whose currentstatus is 'pending for approval', as a separate
 * entity, so no status filter is needed at query time. It registers no listener and implements no
 * interface, unlike ComplaintDetail.
 */
package com.welrozo.db.telephony.complaint.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * The status literal is compared as written, so a row stored with any other spelling never appears
 * in this entity.
 */
@Getter @Setter @Entity  @Subselect("SELECT id,compsource,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, lastremarks,closedon,closedby,rlulocation,latitude,longitude,complaintsource from complaint.v_complaintdetails where currentstatus='pending for approval' order by complaintno desc")
public class ComplaintDetailApproval {

	@Id
	private Integer id;
	@Column(name = "complainttype")
	private String complaintType;
	@Column(name = "complaintno")
	private Integer complaintNo;
	/**
	 * Both times here serialize to minute precision, so any seconds in complaintTime are dropped
	 * from the JSON.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	@Column(name ="complainttime")
	private LocalDateTime complaintTime;
	@Column(name ="ext")
	private String ext;
	@Column(name ="complaintdesc")
	private String complaintDesc;
	@Column(name = "currentstatus")
	private String currentStatus;
	/**
	 * agentRemarks is filled from the lastremarks column, not from agentremarks as in the other
	 * view classes.
	 */
	@Column(name = "lastremarks")
	private String agentRemarks;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	@Column(name = "closedon")
	private LocalDateTime closedOn;
	@Column(name = "closedby")
	private String closedBy;
	@Column(name = "rlulocation")
	private String rluLocation;
	private String latitude;
	private String longitude;
	@Column(name="compsource")
	private String compSource;
	
}
