/*
 * Read-only entity over customer_cdr rows whose status is 'ABD at Agent' or 'ABD at Queue'.
 * row_number() splits them into groups by customer number, call id and calendar day of start_time,
 * and the outer filter keeps only the first row of each group.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * Within a group, rows sort by queue ascending first and only then by newest start. If one call
 * was abandoned in queue A at 10:00 and in queue B at 10:05, the queue A row is kept.
 */
@Entity
@Getter
@Setter
@Immutable
@Subselect("select * from (\n"
        + "            select uuid,\n"
        + "                   queue,\n"
        + "                   queue_name,\n"
        + "                   campaign,\n"
        + "                  cc_agent,\n"
        + "                   call_id,\n"
        + "                   customer_number,\n"
        + "                   start_time as abandoned_time,\n"
        + "                   hangup_cause,\n"
        + "                   duration,\n"
        + "                   row_number() over (\n"
        + "                       partition by customer_number, call_id,date(to_timestamp(start_time))\n"
        + "                       order by queue, to_timestamp(start_time) desc\n"
        + "                   ) as rn\n"
        + "            from customer_cdr\n"
        + "            where status in ('ABD at Agent', 'ABD at Queue')\n"
        + "        ) a\n"
        + "        where rn = 1")
public class LastAbandonedView {
    @Id
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "queue")
    private String queue;
    @Column(name = "campaign")
    private String campaign;
    @Column(name = "queue_name")
    private String queueName;
    @Column(name = "call_id")
    private String callId;
    @Column(name = "customer_number")
    private String customerNumber;
    /**
     * Holds start_time as a raw number; the query renames that column to abandoned_time.
     */
    @Column(name = "abandoned_time")
    private Long startTime;
    @Column(name = "hangup_cause")
    private String hangupCause;
    @Column(name = "duration")
    private Integer duration;
    @Column(name = "cc_agent")
    private String ccAgent;
}
