/*
 * Maps the rows of complaint.v_complaintdetails whose currentstatus equals 'assigned to agent' to
 * a JPA entity built on a SELECT rather than a table, so each instance is one complaint currently
 * with an agent. Lombok adds getters and setters for every field, and Jackson writes the two
 * LocalDateTime fields as minute-precision text.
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

@Entity
@Subselect("SELECT id,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, "
		+ "agentremarks,closedon,closedby,rlulocation,latitude,longitude,adminremarks,agentid,assignedon,pendingat,compsource from complaint.v_complaintdetails where currentstatus='assigned to agent' order by complaintno desc")
@Getter
@Setter
public class ComplaintDetailEngineer {

	@Id
	private Integer id;

	@Column(name = "complainttype")
	private String complaintType;

	@Column(name = "complaintno")
	private Integer complaintNo;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	@Column(name = "complainttime")
	private LocalDateTime complaintTime;

	@Column(name = "ext")
	private String ext;

	@Column(name = "complaintdesc")
	private String complaintDesc;

	@Column(name = "currentstatus")
	private String currentStatus;

	@Column(name = "agentremarks")
	private String agentRemarks;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	@Column(name = "closedon")
	private LocalDateTime closedOn;

	@Column(name = "closedby")
	private String closedBy;

	@Column(name = "rlulocation")
	private String rluLocation;

	private String latitude;
	private String longitude;

	@Column(name = "agentid")
	private String agentId;
	@Column(name = "adminremarks")
	private String adminRemarks;
	/**
	 * Kept as a String, unlike complaintTime and closedOn, so no date pattern is applied when it
	 * is serialized.
	 */
	@Column(name = "assignedon")
	private String assignedOn;
	@Column(name = "pendingat")
	private String pendingAt;

	@Column(name = "compsource")
	private String compSource;
}
