/*
 * Exposes the rows of last_n_agent_cdr whose record_group is 'IN-M' as read-only entities. The
 * query's columns map to call details such as agent, queue, customer number, start time, talk
 * duration and recording file.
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
@Getter
@Setter
@Immutable
@Subselect("select uuid, agent_name,call_direction,\n"
        + "queue_name,queue,start_time,customer_number,\n"
        + "talk_duration,recording_file,agent_talked_to from last_n_agent_cdr where record_group='IN-M'")
public class MissedCallView {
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
    @Column(name = "agent_talked_to")
    private String agentTalkedTo;
}
