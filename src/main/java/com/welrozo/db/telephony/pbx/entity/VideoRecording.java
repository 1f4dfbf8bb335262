/*
 * Maps each pbx.videorecordings row to a JPA entity with Lombok accessors and constructors. A row
 * describes a call: its parties, timing, billed seconds, hangup cause and recording filename.
 * Fields without @Column use default column names, and UuidUpdateListener is registered for
 * lifecycle callbacks.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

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

@Entity
@Table(schema = "pbx", name = "videorecordings")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class VideoRecording implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "accountcode")
    private String accountCode;
    private String direction;
    @Column(name = "caller_id_name")
    private String callerIdName;
    @Column(name = "caller_id_number")
    private String callerIdNumber;
    @Column(name = "destination_number")
    private String destinationNumber;
    @Column(name = "destination_name")
    private String destinationName;
    /**
     * Unlike its neighbours this field is package-private, but Lombok's class-level annotations
     * still generate its getter and setter.
     */
    @Column(name = "start_stamp")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime startStamp;
    @Column(name = "answer_stamp")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime answerStamp;
    /**
     * This is held as plain text, so the JSON date pattern used for the other timestamps does not
     * apply and the value passes through unchanged.
     */
    @Column(name = "end_stamp")
    private String endStamp;
    @Column(name = "billsec")
    private Integer billSec;
    @Column(name = "bridge_uuid")
    private String bridgeUuid;
    @Column(name = "hangup_cause")
    private String hangupCause;
    @Column(name = "createdon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime createdOn;
    /**
     * This has no initializer, so it stays null until a caller, the all-arguments constructor or a
     * loaded row sets it.
     */
    private String uuid;
    @Column(name = "cc_record_filename")
    private String ccRecordFilename;
    @Column(name = "userremarks")
    private String userRemarks;
    @Column(name = "bleg_uuid")
    private String bLegUuid;


}
