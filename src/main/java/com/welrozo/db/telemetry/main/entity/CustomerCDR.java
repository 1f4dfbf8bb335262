package com.welrozo.db.telemetry.main.entity;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Generated;

@Entity
@Table(name = "customer_cdr")
public class CustomerCDR {

    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "customer_number")
    private String customerNumber;

    @Column(name = "call_id")
    private String callId;

    @Column(name = "campaign")
    private String campaign;

    @Column(name = "lead")
    private String lead;

    @Column(name = "queue")
    private String queue;

    @Column(name = "queue_name")
    private String queueName;

    @Column(name = "queue_strategy")
    private String queueStrategy;

    @Column(name = "answered_by")
    private String answeredBy;

    @Column(name = "answered_by_name")
    private String answeredByName;

    @Column(name = "wait_time")
    private Long waitTime;

    @Column(name = "start_time")
    private Long startTime;

    @Column(name = "answer_time")
    private Long answerTime;

    @Column(name = "end_time")
    private Long endTime;

    @Column(name = "ring_duration")
    private Integer ringDuration;

    @Column(name = "agent_patch_time")
    private Integer agentPatchTime;

    private Integer retry;

    @Column(name = "caller_id")
    private Integer callerId;

    @Column(name = "dtmf")
    private String dtmf;

    @Column(name = "callback")
    private Integer callback;

    @Column(name = "recording_file")
    private String recordingFile;

    @Column(name = "call_type")
    private Integer callType;

    @Column(name = "transfer_type")
    private String transferType;

    @Column(name = "transfer_by")
    private String transferBy;

    @Column(name = "transfer_to")
    private String transferTo;

    @Column(name = "transfer_status")
    private String transferStatus;

    @Column(name = "hangup_cause")
    private String hangupCause;

    @Column(name = "call_disconnection_by")
    private String callDisconnectionBy;

    @Column(name = "agent_remark")
    private String agentRemark;

    @Column(name = "customer_feedback")
    private String customerFeedback;

    @Column(name = "bridge_uuid")
    private String bridgeUUID;

    @Column(name = "final_status")
    private Integer finalStatus;

    @Column(name = "call_direction")
    private String callDirection;

    @Column(name = "acd_type")
    private String acdType;

    @Column(name = "agent_talk_time")
    private Long agentTalkTime;

    @Column(name = "agent_full_name")
    private String agentFullName;

    @Column(name = "status")
    private String status;

    @Column(name = "cc_agent")
    private String ccAgent;

    private Double pulse;

    @Column(name = "pulse_rate")
    private Double pulseRate;

    @Column(name = "cost")
    private Double cost;

    @Column(name = "acd_number")
    private String acdNumber;

    @Column(name = "customer_name")
    private String customerName;

    @Column(name = "queue_type")
    private String queueType;

    @Column(name = "duration")
    private Integer duration;

    @Column(name = "is_missed")
    private Boolean isMissed;

    @Column(name = "agent_talked_to")
    private String agentTalkedTo;

    @Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;

    @Generated
    public String getUuid() {
        return this.uuid;
    }

    @Generated
    public String getCustomerNumber() {
        return this.customerNumber;
    }

    @Generated
    public String getCallId() {
        return this.callId;
    }

    @Generated
    public String getCampaign() {
        return this.campaign;
    }

    @Generated
    public String getLead() {
        return this.lead;
    }

    @Generated
    public String getQueue() {
        return this.queue;
    }

    @Generated
    public String getQueueName() {
        return this.queueName;
    }

    @Generated
    public String getQueueStrategy() {
        return this.queueStrategy;
    }

    @Generated
    public String getAnsweredBy() {
        return this.answeredBy;
    }

    @Generated
    public String getAnsweredByName() {
        return this.answeredByName;
    }

    @Generated
    public Long getWaitTime() {
        return this.waitTime;
    }

    @Generated
    public Long getStartTime() {
        return this.startTime;
    }

    @Generated
    public Long getAnswerTime() {
        return this.answerTime;
    }

    @Generated
    public Long getEndTime() {
        return this.endTime;
    }

    @Generated
    public Integer getRingDuration() {
        return this.ringDuration;
    }

    @Generated
    public Integer getAgentPatchTime() {
        return this.agentPatchTime;
    }

    @Generated
    public Integer getRetry() {
        return this.retry;
    }

    @Generated
    public Integer getCallerId() {
        return this.callerId;
    }

    @Generated
    public String getDtmf() {
        return this.dtmf;
    }

    @Generated
    public Integer getCallback() {
        return this.callback;
    }

    @Generated
    public String getRecordingFile() {
        return this.recordingFile;
    }

    @Generated
    public Integer getCallType() {
        return this.callType;
    }

    @Generated
    public String getTransferType() {
        return this.transferType;
    }

    @Generated
    public String getTransferBy() {
        return this.transferBy;
    }

    @Generated
    public String getTransferTo() {
        return this.transferTo;
    }

    @Generated
    public String getTransferStatus() {
        return this.transferStatus;
    }

    @Generated
    public String getHangupCause() {
        return this.hangupCause;
    }

    @Generated
    public String getCallDisconnectionBy() {
        return this.callDisconnectionBy;
    }

    @Generated
    public String getAgentRemark() {
        return this.agentRemark;
    }

    @Generated
    public String getCustomerFeedback() {
        return this.customerFeedback;
    }

    @Generated
    public String getBridgeUUID() {
        return this.bridgeUUID;
    }

    @Generated
    public Integer getFinalStatus() {
        return this.finalStatus;
    }

    @Generated
    public String getCallDirection() {
        return this.callDirection;
    }

    @Generated
    public String getAcdType() {
        return this.acdType;
    }

    @Generated
    public Long getAgentTalkTime() {
        return this.agentTalkTime;
    }

    @Generated
    public String getAgentFullName() {
        return this.agentFullName;
    }

    @Generated
    public String getStatus() {
        return this.status;
    }

    @Generated
    public String getCcAgent() {
        return this.ccAgent;
    }

    @Generated
    public Double getPulse() {
        return this.pulse;
    }

    @Generated
    public Double getPulseRate() {
        return this.pulseRate;
    }

    @Generated
    public Double getCost() {
        return this.cost;
    }

    @Generated
    public String getAcdNumber() {
        return this.acdNumber;
    }

    @Generated
    public String getCustomerName() {
        return this.customerName;
    }

    @Generated
    public String getQueueType() {
        return this.queueType;
    }

    @Generated
    public Integer getDuration() {
        return this.duration;
    }

    @Generated
    public Boolean getIsMissed() {
        return this.isMissed;
    }

    @Generated
    public String getAgentTalkedTo() {
        return this.agentTalkedTo;
    }

    @Generated
    public BigDecimal getMos() {
        return this.mos;
    }

    @Generated
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @Generated
    public void setCustomerNumber(final String customerNumber) {
        this.customerNumber = customerNumber;
    }

    @Generated
    public void setCallId(final String callId) {
        this.callId = callId;
    }

    @Generated
    public void setCampaign(final String campaign) {
        this.campaign = campaign;
    }

    @Generated
    public void setLead(final String lead) {
        this.lead = lead;
    }

    @Generated
    public void setQueue(final String queue) {
        this.queue = queue;
    }

    @Generated
    public void setQueueName(final String queueName) {
        this.queueName = queueName;
    }

    @Generated
    public void setQueueStrategy(final String queueStrategy) {
        this.queueStrategy = queueStrategy;
    }

    @Generated
    public void setAnsweredBy(final String answeredBy) {
        this.answeredBy = answeredBy;
    }

    @Generated
    public void setAnsweredByName(final String answeredByName) {
        this.answeredByName = answeredByName;
    }

    @Generated
    public void setWaitTime(final Long waitTime) {
        this.waitTime = waitTime;
    }

    @Generated
    public void setStartTime(final Long startTime) {
        this.startTime = startTime;
    }

    @Generated
    public void setAnswerTime(final Long answerTime) {
        this.answerTime = answerTime;
    }

    @Generated
    public void setEndTime(final Long endTime) {
        this.endTime = endTime;
    }

    @Generated
    public void setRingDuration(final Integer ringDuration) {
        this.ringDuration = ringDuration;
    }

    @Generated
    public void setAgentPatchTime(final Integer agentPatchTime) {
        this.agentPatchTime = agentPatchTime;
    }

    @Generated
    public void setRetry(final Integer retry) {
        this.retry = retry;
    }

    @Generated
    public void setCallerId(final Integer callerId) {
        this.callerId = callerId;
    }

    @Generated
    public void setDtmf(final String dtmf) {
        this.dtmf = dtmf;
    }

    @Generated
    public void setCallback(final Integer callback) {
        this.callback = callback;
    }

    @Generated
    public void setRecordingFile(final String recordingFile) {
        this.recordingFile = recordingFile;
    }

    @Generated
    public void setCallType(final Integer callType) {
        this.callType = callType;
    }

    @Generated
    public void setTransferType(final String transferType) {
        this.transferType = transferType;
    }

    @Generated
    public void setTransferBy(final String transferBy) {
        this.transferBy = transferBy;
    }

    @Generated
    public void setTransferTo(final String transferTo) {
        this.transferTo = transferTo;
    }

    @Generated
    public void setTransferStatus(final String transferStatus) {
        this.transferStatus = transferStatus;
    }

    @Generated
    public void setHangupCause(final String hangupCause) {
        this.hangupCause = hangupCause;
    }

    @Generated
    public void setCallDisconnectionBy(final String callDisconnectionBy) {
        this.callDisconnectionBy = callDisconnectionBy;
    }

    @Generated
    public void setAgentRemark(final String agentRemark) {
        this.agentRemark = agentRemark;
    }

    @Generated
    public void setCustomerFeedback(final String customerFeedback) {
        this.customerFeedback = customerFeedback;
    }

    @Generated
    public void setBridgeUUID(final String bridgeUUID) {
        this.bridgeUUID = bridgeUUID;
    }

    @Generated
    public void setFinalStatus(final Integer finalStatus) {
        this.finalStatus = finalStatus;
    }

    @Generated
    public void setCallDirection(final String callDirection) {
        this.callDirection = callDirection;
    }

    @Generated
    public void setAcdType(final String acdType) {
        this.acdType = acdType;
    }

    @Generated
    public void setAgentTalkTime(final Long agentTalkTime) {
        this.agentTalkTime = agentTalkTime;
    }

    @Generated
    public void setAgentFullName(final String agentFullName) {
        this.agentFullName = agentFullName;
    }

    @Generated
    public void setStatus(final String status) {
        this.status = status;
    }

    @Generated
    public void setCcAgent(final String ccAgent) {
        this.ccAgent = ccAgent;
    }

    @Generated
    public void setPulse(final Double pulse) {
        this.pulse = pulse;
    }

    @Generated
    public void setPulseRate(final Double pulseRate) {
        this.pulseRate = pulseRate;
    }

    @Generated
    public void setCost(final Double cost) {
        this.cost = cost;
    }

    @Generated
    public void setAcdNumber(final String acdNumber) {
        this.acdNumber = acdNumber;
    }

    @Generated
    public void setCustomerName(final String customerName) {
        this.customerName = customerName;
    }

    @Generated
    public void setQueueType(final String queueType) {
        this.queueType = queueType;
    }

    @Generated
    public void setDuration(final Integer duration) {
        this.duration = duration;
    }

    @Generated
    public void setIsMissed(final Boolean isMissed) {
        this.isMissed = isMissed;
    }

    @Generated
    public void setAgentTalkedTo(final String agentTalkedTo) {
        this.agentTalkedTo = agentTalkedTo;
    }

    @Generated
    public void setMos(final BigDecimal mos) {
        this.mos = mos;
    }

}
