/*
 * Reads only rows of the view whose currentstatus is 'closed', with the same fields as the other
 * filtered classes except the source column. It is a separate read-only mapping with no listener.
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
 * compsource is not selected here, so a compSource field could not be added without also adding
 * that column to this query.
 */
@Getter @Setter @Entity  @Subselect("SELECT id,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude from complaint.v_complaintdetails where currentstatus='closed' order by complaintno desc")
public class ComplaintDetailClosed {

	@Id
	private Integer id;
	@Column(name = "complainttype")
	private String complaintType;
	@Column(name = "complaintno")
	private Integer complaintNo;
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
	/**
	 * closedOn is the time most relevant for these rows, and it serializes to the minute without
	 * seconds.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	@Column(name = "closedon")
	private LocalDateTime closedOn;
	@Column(name = "closedby")
	private String closedBy;
	@Column(name = "rlulocation")
	private String rluLocation;
	private String latitude;
	private String longitude;
	
}
