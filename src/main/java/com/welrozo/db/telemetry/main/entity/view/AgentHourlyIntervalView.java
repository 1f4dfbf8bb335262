/*
 * Read-only JPA entity backed by a SQL subselect over agent_cdr rather than a table. Each row is
 * one hour bucket per agent_name, full_name and queue. It holds inbound offered, answered and
 * unanswered counts, outbound dialed, connected and not connected counts, and summed talk time in
 * each direction. @Immutable keeps Hibernate from writing changes back.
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
@Subselect("SELECT  row_number() OVER () AS id,  to_timestamp(floor(start_time / 3600) * 3600) AT TIME ZONE 'UTC' AS st,  to_timestamp(floor(start_time / 3600) * 3600) AT TIME ZONE 'UTC' + interval '60 minutes' AS et,  agent_name,  full_name,  queue,  COUNT(*) FILTER (WHERE call_direction = 'IN')  AS call_offered,  COUNT(*) FILTER (WHERE call_direction = 'IN'  AND is_missed <> 'true') AS answered,  COUNT(*) FILTER (WHERE call_direction = 'IN'  AND is_missed = 'true')  AS noanswer,  SUM (talk_duration) FILTER (WHERE call_direction='IN' and is_missed <> 'true') as InTalkTime,  COUNT(*) FILTER (WHERE call_direction = 'OUT') AS call_dialed,  COUNT(*) FILTER (WHERE call_direction = 'OUT' AND is_missed <> 'true') AS connected,  COUNT(*) FILTER (WHERE call_direction = 'OUT' AND is_missed = 'true')  AS notconnected,  SUM (talk_duration) FILTER (WHERE call_direction='OUT' and is_missed <> 'true') as OutTalkTime FROM agent_cdr  GROUP BY floor(start_time / 3600), agent_name, full_name, queue")
public class AgentHourlyIntervalView {

    /**
     * Comes from row_number() OVER () with no ordering, so an id only numbers rows within one
     * result and need not match the same bucket in another query.
     */
    @Id
    @Getter
    @Setter
    private Long id;

    /**
     * start_time is taken as epoch seconds and floored to the hour in UTC: 7260 gives
     * floor(2.02)*3600 = 7200, so st is 02:00 and et is 03:00.
     */
    @Column(name = "st")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Getter
    @Setter
    private LocalDateTime st;

    @Column(name = "et")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Getter
    @Setter
    private LocalDateTime et;

    @Column(name = "agent_name")
    @Getter
    @Setter
    private String agentName;

    @Column(name = "full_name")
    @Getter
    @Setter
    private String fullName;

    @Getter
    @Setter
    private String queue;

    @Getter
    @Setter
    @Column(name = "call_offered")
    private Long callOffered;

    /**
     * Rows whose is_missed is NULL fail both is_missed filters, so answered plus noAnswer can fall
     * short of callOffered.
     */
    @Getter
    @Setter
    private Long answered;

    @Getter
    @Setter
    @Column(name = "noanswer")
    private Long noAnswer;

    /**
     * Null rather than zero when the group has no answered inbound call, because SQL SUM over no
     * rows yields NULL.
     */
    @Getter
    @Setter
    @Column(name = "InTalkTime")
    private Long inTalkTime;

    @Getter
    @Setter
    @Column(name = "call_dialed")
    private Long callDialed;

    @Getter
    @Setter
    private Long connected;

    @Getter
    @Setter
    @Column(name = "notconnected")
    private Long notConnected;

    @Getter
    @Setter
    @Column(name = "OutTalkTime")
    private Long outTalkTime;

}
