/*
 * Reads rows of last_n_agent_cdr whose record_group is OUT-A as immutable entities; the embedded
 * newlines in the @Subselect string only act as whitespace in the SQL.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Subselect("select uuid, agent_name,call_direction,\n"
		+ "queue_name,queue,start_time,customer_number,\n"
		+ "talk_duration,recording_file from last_n_agent_cdr where record_group='OUT-A'")
@Getter
@Setter
public class DialedCallView {

	/**
	 * Hibernate keys instances by uuid, so two result rows with the same uuid would resolve to one
	 * object within a session.
	 */
	@Id
	@Column(name = "uuid")
	private String uuid;

	@Column(name = "agent_name")
	private String agentName;

	@Column(name = "start_time")
	private Long startTime;

	@Column(name = "queue_name")
	private String queueName;

	@Column(name = "talk_duration")
	private Integer talkDuration;

	@Column(name = "recording_file")
	private String recordingFile;

	@Column(name = "call_direction")
	private String direction;

	@Column(name = "customer_number")
	private String customerNumber;

	private String queue;

}
