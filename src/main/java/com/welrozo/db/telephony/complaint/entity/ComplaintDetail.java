/*
 * Maps each row of a query over the complaint.v_complaintdetails view to a read model of one
 * complaint, so there is no table of its own behind it. Hibernate uses the Subselect text as the
 * source for every load and reads each field from its select list. Adding a field therefore also
 * means adding its column to that query. UuidUpdateListener is registered for the entity's JPA
 * lifecycle events.
 */
package com.welrozo.db.telephony.complaint.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * The select list names all sixteen mapped columns, and pendingat, assignedon and
 * pendingforapprovaldate appear only in this class, not in the filtered view classes.
 */
@Getter @Setter @Entity @Subselect("SELECT id,pendingat,assignedon,pendingforapprovaldate,complainttype,complaintno,complainttime,ext,complaintdesc,currentstatus, agentremarks,closedon,closedby,rlulocation,latitude,longitude from complaint.v_complaintdetails order by complaintno desc") @EntityListeners(UuidUpdateListener.class)
public class ComplaintDetail implements UuidUpdatable{

	@Id
	private Integer id;
	@Column(name = "assignedon")
	private String assignedOn;
	@Column(name = "pendingforapprovaldate")
	private String pendingForApprovalDate;
	@Column(name = "complainttype")
	private String complaintType;
	@Column(name = "complaintno")
	private Integer complaintNo;
	/**
	 * complaintTime serializes with seconds, while closedOn below is cut to minutes, so the two
	 * times differ in precision in JSON.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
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
	/**
	 * latitude and longitude carry no Column annotation, so they map by their field names, which
	 * match the lowercase columns in the query.
	 */
	private String latitude;
	private String longitude;
	@Column(name = "pendingat")
	private String pendingAt;
	
}
