/*
 * Maps one row of pbx.smsdetails: CLI, access code, text, destination and request URL, plus send
 * state, delivery tracking and reference ids. Field initializers give the defaults, and
 * UuidUpdateListener is registered as its entity listener.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.ZonedDateTime;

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

@Entity
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "smsdetails", schema = "pbx")
public class SmsDetails implements UuidUpdatable{

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * This is set when the object is built with the no-args constructor, not when it is saved, so
	 * it can precede the insert. The all-args constructor replaces it with whatever is passed,
	 * including null.
	 */
	@Column(name = "createdon", nullable = false)
	private ZonedDateTime createdOn = ZonedDateTime.now();

	@Column(name = "cli", length = 50)
	private String cli;

	@Column(name = "accesscode", length = 50)
	private String accessCode;

	@Column(name = "codetype", length = 50)
	private String codeType;

	@Column(name = "smstext", columnDefinition = "text")
	private String smsText;

	@Column(name = "destination", length = 50)
	private String destination;

	@Column(name = "smsurl", columnDefinition = "text")
	private String smsUrl;

	/**
	 * The false and 0L defaults hold only for no-args construction, because the all-args
	 * constructor overwrites them.
	 */
	@Column(name = "issent")
	private Boolean isSent = false;

	/**
	 * Execution and delivered times are stored as free text, so no date parsing happens here.
	 */
	@Column(name= "executiontime", length = 50)
	private String executionTime;
	
	@Column(name="status", columnDefinition = "text")
	private String status;
	
	@Column(name="uid", columnDefinition = "text")
	private String uid;
	
	@Column(name="deliveredtime", columnDefinition = "text")
	private String deliveredTime;
	
	@Column(name="taskid", columnDefinition = "text")
	private String taskId;
	
	@Column(name="statuscode" , columnDefinition = "text")
	private String statusCode;
	
	@Column(name="ref_id", columnDefinition = "text")
	private String refId; 
	
	@Column(name="dial_refid")
	private Long dialRefId = 0L;
	
	@Column(name="whatsapp")
	private Boolean whatsapp = false;

}
