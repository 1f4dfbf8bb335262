/*
 * Reads only rows of the view whose currentstatus is 'pending for assignment', with the same
 * fields as the approval class. Remarks here come from the agentremarks column.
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
 * Each mapped column, compsource included, must stay in this select list because Hibernate reads
 * the fields from the query result.
 */
@Getter @Setter @Entity @Subselect("SELECT id,compsource,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude from complaint.v_complaintdetails where currentstatus='pending for assignment' order by complaintno desc")
public class ComplaintDetailAssignment {

	@Id
	private Integer id;
	@Column(name = "complainttype")
	private String complaintType;
	@Column(name = "complaintno")
	private Integer complaintNo;
	/**
	 * complaintTime is shown to the minute here but with seconds in ComplaintDetail, so the same
	 * complaint serializes differently depending on the entity used.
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
	@Column(name = "agentremarks")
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
	/**
	 * compSource gives the source column that ComplaintDetail does not map.
	 */
	@Column(name="compsource")
	private String compSource;
	
}
