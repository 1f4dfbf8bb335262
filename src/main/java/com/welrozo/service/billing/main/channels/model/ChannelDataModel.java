/*
 * Plain data holder for one call channel, carrying every attribute, times included, as a String
 * with no validation or conversion.
 */
package com.welrozo.service.billing.main.channels.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all fields.
 */
@Data
public class ChannelDataModel {
    private String callId;
    private String state;
    private String direction;

    private String localUser;
    private String remoteUser;
    private String localNumber;
    private String remoteNumber;
    private String localTag;
    private String remoteTag;
    private String localContact;
    private String remoteContact;

    /**
     * Each time appears twice, as a raw epoch and a date form, and nothing here keeps the two in
     * step.
     */
    private String epoch;
    private String epochDate;

    private String ringEpoch;
    private String ringEpochDate;

    private String answerEpoch;
    private String answerEpochDate;

    private String endEpoch;
    private String endEpochDate;

    private String linkCallId;

    private String holdState;

    private String holdBy;
    private String holdTo;
    private String callDirection;

    private String transferType;
    private String transferredBy;
    private String transferredTo;
    private String referredBy;
    private String referTo;
    /**
     * Because this is a String rather than a boolean, Lombok names its accessors getIsAnswered and
     * setIsAnswered.
     */
    private String isAnswered;

    private String disconnectedBy;
    private String disconnectedTo;

    private String cseqNumber;
}
