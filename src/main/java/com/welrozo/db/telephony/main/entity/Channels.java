/*
 * Maps one row of the channels table per call channel, with its caller ID, destination, state and
 * hand-raise flag; several Java field names differ from their columns.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "channels")
@EntityListeners(UuidUpdateListener.class)
public class Channels implements UuidUpdatable {
    /**
     * Primary key with no generator, so it must be set before the entity is persisted.
     */
    @Id
    private String uuid;

    @Column(name = "callstate")
    private String callState;

    @Column(name = "accountcode")
    private String accountCode;

    @Column(name = "coral_original_num")
    private String coralOriginalNum;

    /**
     * Integer rather than a primitive, so a null column stays null instead of failing to load.
     */
    @Column(name = "ishandraised")
    private Integer isHandRaised;

    /**
     * Backed by column dest; JPQL must say conferenceNumber while native SQL says dest.
     */
    @Column(name = "dest")
    private String conferenceNumber;

    private String direction;

    private String created;

    @Column(name = "created_epoch")
    private Integer createdEpoch;

    private String name;

    private String state;

    @Column(name = "cid_num")
    private String cidNumber;

    @Column(name = "cid_name")
    private String cidName;

    @Column(name = "ip_addr")
    private String ipAddress;

    /**
     * Backed by application_data, so the access code is whatever that column holds for the
     * channel.
     */
    @Column(name = "application_data")
    private String accessCode;

    private String application;

    @Column(name = "initial_cid_name")
    private String initialCidName;

    @Column(name = "initial_cid_num")
    private String initialCidNum;

    @Column(name = "initial_dest")
    private String initialDest;

    @Column(name = "call_uuid")
    private String callUuid;
}
