/*
 * Maps each row of the voice_logger table to a JPA entity, with Lombok generating accessors plus
 * empty and all-field constructors. Most fields bind to a named column. Status, uuid and queue
 * carry no @Column, so they take their column names from the field names. Before the first insert,
 * the @PrePersist callback fills in the primary key when the caller has left it empty, so new rows
 * can be saved without assigning an id.
 */
package com.welrozo.db.billing.main.entity;

import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@NoArgsConstructor
@Table(name = "voice_logger")
@AllArgsConstructor
public class VoiceLogger {
    /**
     * This is a text primary key with no generator annotation, so generateUniqueId supplies it
     * when it is unset.
     */
    @Id
    private String id;

    @Column(name = "caller_id_number")
    private String callerIdNumber;

    @Column(name = "callername")
    private String callerName;

    @Column(name = "destination_number")
    private String destinationNumber;

    @Column(name = "hangup_cause")
    private String hangupCause;

    @Column(name="filetime")
    private Long fileTime;

    @Column(name="start_epoch")
    private Long startTime;

    @Column(name="end_epoch")
    private Long endTime;

    @Column(name="direction")
    private String direction;

    @Column(name="column3")
    private String column3;


    @Column(name="cc_record_filename")
    private String recordFilename;

    @Column(name="duration")
    private Integer duration;

    @Column(name="cc_agent")
    private String agentName;

    @Column(name="billsec")
    private Long billsec;

    @Column(name="cdrid")
    private Integer cdrId;

    @Column(name="remote_caller_ip")
    private String remoteCallerIp;

    @Column(name="remote_callee_ip")
    private String remoteCalleeIp;

    @Column(name="coral_app")
    private String coralApp;

    @Column(name="answer_epoch")
    private Long answerTime;

    @Column(name="location")
    private String location;

    @Column(name="dest_name")
    private String destName;

    @Column(name="isfileexist")
    private Boolean isFileExist;

    @Column(name="backuppath")
    private String backupPath;

    private String status;

    private String uuid;

    /**
     * Precision 2 and scale 1 allow one digit on each side of the point, for example 4.3. The
     * default in columnDefinition only shapes generated DDL.
     */
    @Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;

    /**
     * Precision 5 and scale 3 allow values up to 99.999, and the two columns below use the same
     * shape.
     */
    @Column(name = "rtp_audio_in_jitter_min_variance", columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMinVariance;

    @Column(name = "rtp_audio_in_jitter_max_variance", columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMaxVariance;

    @Column(name = "rtp_audio_in_jitter_loss_rate", columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterLossRate;

    @Column(name = "recording_file_type")
    private String recordingFileType;

    private String queue;

    @Column(name="queue_name")
    private String queueName;

    @Column(name="backup_status")
    private String backupStatus;

    @PrePersist
    public void generateUniqueId() {
        // A caller-assigned id is kept and only a null triggers generation. The separate uuid
        // field is never touched here.
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }
}
