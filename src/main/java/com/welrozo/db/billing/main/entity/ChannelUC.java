/*
 * Maps each row of v_channels_uc to two call records, one keyed on the destination number and one
 * on the caller number. Hibernate reads them through the subquery below rather than a table, and
 * Lombok supplies the getters and setters.
 */
package com.welrozo.db.billing.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Getter
@Setter
@Subselect(value = "select * from ( select 'd-' || uuid as id,start_stamp,answer_stamp,end_stamp,caller_id_number,caller_id_name,destination_number,"
		+ "billsec,duration,status,direction,hangup_cause,ucuser,coalesce(destination_number,'') as uc_number from v_channels_uc  Union All  select 'c-' || uuid as id,"
		+ "start_stamp,answer_stamp,end_stamp,caller_id_number,caller_id_name,destination_number,billsec,duration,status,direction,hangup_cause,ucuser,coalesce(caller_id_number,'') "
		+ "as uc_number from v_channels_uc  ) s")
public class ChannelUC {

	/**
	 * Unique only while uuid is unique within v_channels_uc.
	 */
	@Id
	private String id;
	
	@Column(name="start_stamp")
	private String startStamp;

	@Column(name="answer_stamp")
	private String answerStamp;
	
	@Column(name="end_stamp")
	private String endStamp;
	
	@Column(name="caller_id_number")
	private String callerIdNumber;

	@Column(name="caller_id_name")
	private String callerIdName;
	
	@Column(name="destination_number")
	private String destinationNumber;

	/**
	 * Talk time comes from billsec, kept apart from the overall duration.
	 */
	@Column(name="billsec")
	private Integer TalkTime;
	
	/**
	 * The coalesce makes a null source number an empty string, never null.
	 */
	@Column(name="uc_number")
	private String ucNumber;

	@Column(name="ucuser")
	private String ucUser;
	
	@Column(name="duration")
	private Integer duration;
	
	@Column(name="status")
	private String status;

	@Column(name="direction")
	private String direction;
	
	
	@Column(name="hangup_cause")
	private String hangupCause;

	
}
