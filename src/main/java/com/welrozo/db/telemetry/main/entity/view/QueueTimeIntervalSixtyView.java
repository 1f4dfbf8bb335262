/*
 * Read-only entity over an hourly call summary: the Subselect groups customer_cdr rows by
 * start_time floored to a 3600-second boundary, queue and queue_name, and counts offered, answered
 * and other calls in each group.
 */
package com.welrozo.db.telemetry.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Entity
@Immutable
@Subselect("select row_number() OVER () AS id,to_timestamp(start_time/('60'*60)*('60'*60)) at time zone 'UTC' as st,"
		+ "to_timestamp(start_time/('60'*60)*('60'*60)) at time zone 'UTC' + interval '60 minutes'as et,queue,queue_name,"
		+ "count(*) as calloffered,count(*) FILTER (where status='answered') as answered, "
		+ "count(*) FILTER (where status<>'answered') as noanswer from customer_cdr "
		+ "group by to_timestamp(start_time/('60'*60)*('60'*60)) at time zone 'UTC',queue,queue_name")
@Getter
@Setter
public class QueueTimeIntervalSixtyView {
	@Id
	private Long id;
	@Column(name="st")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime st;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime et;
	private String queue;
	@Column(name = "queue_name")
	private String queueName;
	@Column(name = "calloffered")
	private Long callOffered;
	private Long answered;
	/**
	 * A row with null status counts in callOffered but in neither answered nor noAnswer, because
	 * status<>'answered' is not true for null.
	 */
	@Column(name = "noanswer")
	private Long noAnswer;
}
