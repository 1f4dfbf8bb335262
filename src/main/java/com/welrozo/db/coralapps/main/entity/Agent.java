/*
 * Maps one row of the agents table to a JPA entity whose properties Lombok exposes through
 * generated getters, setters and constructors. It implements UuidUpdatable and registers
 * UuidUpdateListener, so that listener's callbacks run on this entity's persistence lifecycle
 * events. Fields without @Column map to a column derived from the field name.
 */
package com.welrozo.db.coralapps.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes every field in declaration order, so adding or reordering
 * fields changes its parameter list for every caller.
 */
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "agents")
@EntityListeners(UuidUpdateListener.class)
public class Agent implements UuidUpdatable{

    /**
     * Filled in by the database identity column on insert, so it stays null on a new instance
     * until it is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private String system;

    private String uuid;

    private String type;

    private String contact;

    private String status;

    private String state;

    /**
     * The int fields in this class are primitives, so a new instance holds 0 for each and a null
     * in the column cannot be loaded into them.
     */
    @Column(name = "max_no_answer")
    private int maxNoAnswer;

    @Column(name = "wrap_up_time")
    private int wrapUpTime;

    @Column(name = "reject_delay_time")
    private int rejectDelayTime;

    @Column(name = "busy_delay_time")
    private int busyDelayTime;

    @Column(name = "no_answer_delay_time")
    private int noAnswerDelayTime;

    @Column(name = "last_bridge_start")
    private int lastBridgeStart;

    @Column(name = "last_bridge_end")
    private int lastBridgeEnd;

    @Column(name = "last_offered_call")
    private int lastOfferedCall;

    @Column(name = "last_status_change")
    private int lastStatusChange;

    @Column(name = "no_answer_count")
    private int noAnswerCount;

    @Column(name = "calls_answered")
    private int callsAnswered;

    @Column(name = "talk_time")
    private int talkTime;

    @Column(name = "ready_time")
    private int readyTime;

    @Column(name = "last_datetime")
    private LocalDateTime lastDatetime;

    @Column(name = "external_calls_count")
    private int externalCallsCount;

    @Column(name = "servercode")
    private String serverCode;

    @Column(name = "coral_lastcallofferedepoch")
    private int coralLastCallOfferedEpoch;

    @Column(name = "instance_id")
    private String instanceId;

    @Column(name = "agent_full_name")
    private String agentFullName;

    @Column(name = "defaultqueue")
    private String defaultQueue;

    @Column(name = "dialingstatus")
    private String dialingStatus;

    @Column(name = "reporting_head")
    private String reportingHead;
}
