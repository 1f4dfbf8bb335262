/*
 * Immutable JPA entity whose rows are produced by a subselect on agent_cdr, grouping calls into
 * thirty-minute slots per agent_name, full_name and queue. Inbound calls are split into offered,
 * answered and unanswered, and outbound calls into dialed, connected and not connected. Talk time
 * is summed for answered inbound and connected outbound calls.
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
@Subselect("SELECT  row_number() OVER () AS id,  to_timestamp(floor(start_time / 1800) * 1800) AT TIME ZONE 'UTC' AS st,  to_timestamp(floor(start_time / 1800) * 1800) AT TIME ZONE 'UTC' + interval '30 minutes' AS et,  agent_name,  full_name,  queue,  COUNT(*) FILTER (WHERE call_direction = 'IN')  AS call_offered,  COUNT(*) FILTER (WHERE call_direction = 'IN'  AND is_missed <> 'true') AS answered,  COUNT(*) FILTER (WHERE call_direction = 'IN'  AND is_missed = 'true')  AS noanswer,  SUM (talk_duration) FILTER (WHERE call_direction='IN' and is_missed <> 'true') as InTalkTime,  COUNT(*) FILTER (WHERE call_direction = 'OUT') AS call_dialed,  COUNT(*) FILTER (WHERE call_direction = 'OUT' AND is_missed <> 'true') AS connected,  COUNT(*) FILTER (WHERE call_direction = 'OUT' AND is_missed = 'true')  AS notconnected,  SUM (talk_duration) FILTER (WHERE call_direction='OUT' and is_missed <> 'true') as OutTalkTime  FROM agent_cdr  GROUP BY floor(start_time / 1800), agent_name, full_name, queue")
public class AgentTimeIntervalThirtyView {

    /**
     * Numbered by an unordered row_number() OVER (), so the value is only unique within one query
     * result and is not a lasting key for a slot.
     */
    @Id
    @Getter
    @Setter
    private Long id;

    /**
     * Epoch-second start_time is floored to a multiple of 1800 and read in UTC: 5000 gives
     * floor(2.78)*1800 = 3600, so st is 01:00 and et is 01:30.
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

    @Getter
    @Setter
    private Long answered;

    @Getter
    @Setter
    @Column(name = "noanswer")
    private Long noAnswer;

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

    /**
     * A NULL is_missed matches neither the = 'true' nor the <> 'true' filter, so connected plus
     * notConnected may be less than callDialed.
     */
    @Getter
    @Setter
    @Column(name = "notconnected")
    private Long notConnected;

    /**
     * Null when no outbound call in the slot connected, since SUM of no rows is NULL while the
     * COUNT columns give 0.
     */
    @Getter
    @Setter
    @Column(name = "OutTalkTime")
    private Long outTalkTime;

}
