/*
 * Read-only entity over half-hour call buckets, built like the hourly view but flooring start_time
 * to 1800-second boundaries before grouping by bucket, queue and queue_name and counting offered,
 * answered and other calls.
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
@Subselect("select row_number() OVER () AS id,to_timestamp(start_time/('30'*60)*('30'*60)) at time zone 'UTC' as st,"
		+ "to_timestamp(start_time/('30'*60)*('30'*60)) at time zone 'UTC' + interval '30 minutes'as et,queue,queue_name,"
		+ "count(*) as calloffered,count(*) FILTER (where status='answered') as answered, "
		+ "count(*) FILTER (where status<>'answered') as noanswer from customer_cdr "
		+ "group by to_timestamp(start_time/('30'*60)*('30'*60)) at time zone 'UTC',queue,queue_name")
@Getter
@Setter
public class QueueTimeIntervalView {
	/**
	 * row_number() OVER () numbers each result afresh, so an id names a row only within one fetch.
	 */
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
	@Column(name = "noanswer")
	private Long noAnswer;
}
