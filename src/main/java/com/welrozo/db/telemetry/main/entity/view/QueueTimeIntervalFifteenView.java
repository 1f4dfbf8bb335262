/*
 * Groups customer_cdr by queue and by the 15-minute window of start_time, and counts the calls
 * offered, answered and not answered in each group, as a read-only entity.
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

/**
 * start_time/900*900 rounds down to the window start. For start_time 1000 it yields 900, so st is
 * 900 seconds past the epoch in UTC and et is 1800.
 */
@Entity
@Getter
@Setter
@Immutable
@Subselect("select row_number() OVER () AS id,to_timestamp(start_time/('15'*60)*('15'*60)) at time zone 'UTC' as st,to_timestamp(start_time/('15'*60)*('15'*60)) at time zone 'UTC' + interval '15 minutes'as et,queue,queue_name,count(*) as calloffered,count(*) FILTER (where status='answered') as answered, count(*) FILTER (where status<>'answered') as noanswer from customer_cdr group by to_timestamp(start_time/('15'*60)*('15'*60)) at time zone 'UTC',queue,queue_name")
public class QueueTimeIntervalFifteenView {
    @Id
    private Long id;
    @Column(name = "st")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime st;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime et;
    private String queue;
    @Column(name = "queue_name")
    private String queueName;
    @Column(name = "calloffered")
    private Long callOffered;
    /**
     * A row with NULL status counts in calloffered but in neither answered nor noanswer, because
     * status<>'answered' is not true for NULL.
     */
    private Long answered;
    @Column(name = "noanswer")
    private Long noAnswer;
}
