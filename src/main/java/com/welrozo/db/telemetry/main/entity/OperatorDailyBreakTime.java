/*
 * Maps the operator_daily_break_time table, where each row is identified by an epoch, a queue and
 * an agent name together. It also holds a break duration, a status and the epoch of the last
 * status update.
 */
package com.welrozo.db.telemetry.main.entity;

import com.welrozo.db.telemetry.main.key.ACDSummaryCompositeKey;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Entity
@IdClass(ACDSummaryCompositeKey.class)
@Table(name = "operator_daily_break_time")
public class OperatorDailyBreakTime {
    @Id
    @Column(name = "record_epoch")
    private Long recordEpoch;
    @Id
    @Column(name = "queue")
    private String queue;
    @Id
    @Column(name = "agent_name")
    private String agentName;
    @Column(name = "break_duration")
    private Long breakDuration;
    @Column(name = "status_update_epoch")
    private Long statusUpdateEpoch;
    @Column(name = "status")
    private String status;

}
