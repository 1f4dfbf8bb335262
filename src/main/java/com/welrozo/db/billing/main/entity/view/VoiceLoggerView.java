/*
 * Maps filtered rows of the voice_logger table to an entity holding call recording metadata, such
 * as file name, backup path, epoch times and audio quality figures. The subselect hides rows whose
 * file flag is false or whose status is 'D'. A null in either column still keeps the row.
 */
package com.welrozo.db.billing.main.entity.view;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * Because of SELECT *, each column named below must exist in voice_logger under exactly that name.
 * The explicit IS NULL checks are needed because NULL <> FALSE does not evaluate to true in SQL,
 * so rows with nulls would otherwise be dropped.
 */
@Entity
@Subselect(value = "SELECT * FROM public.voice_logger WHERE (isfileexist <> FALSE OR isfileexist IS NULL) AND (status <> 'D' OR status IS NULL)")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VoiceLoggerView {
   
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

    @Column(name = "filetime")
    private Long fileTime;
    
    /**
     * The three epoch columns stay raw Long numbers; this mapping does no conversion to a date.
     */
    @Column(name = "start_epoch")
    private Long startTime;

    @Column(name = "end_epoch")
    private Long endTime;
    
    @Column(name = "direction")
    private String direction;

    @Column(name = "column3")
    private String column3;

    @Column(name = "cc_record_filename")
    private String recordFilename;
    
    @Column(name = "duration")
    private Integer duration;
    
    @Column(name = "cc_agent")
    private String agentName;
    
    @Column(name = "billsec")
    private Long billsec;
   
    @Column(name = "cdrid")
    private Integer cdrId;
    
    @Column(name = "remote_caller_ip")
    private String remoteCallerIp;

    @Column(name = "remote_callee_ip")
    private String remoteCalleeIp;

    @Column(name = "coral_app")
    private String coralApp;

    @Column(name = "answer_epoch")
    private Long answerTime;

    @Column(name = "location")
    private String location;

    @Column(name = "dest_name") 
    private String destName;
    
    /**
     * Because of the subselect filter, this loads only as true or null, never false.
     */
    @Column(name = "isfileexist")
    private Boolean isFileExist;

    @Column(name = "backuppath")
    private String backupPath;
    /**
     * Likewise, this never loads as 'D', but it can be null.
     */
    private String status;
    
    /**
     * numeric(2,1) limits values to -9.9 through 9.9, but only in a generated schema; it does not
     * change what is read.
     */
    @Column(name = "mos",columnDefinition = "numeric(2,1) default 0")
    private BigDecimal mos;
    
    @Column(name = "rtp_audio_in_jitter_min_variance",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMinVariance;

    @Column(name = "rtp_audio_in_jitter_max_variance",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMaxVariance;

    @Column(name = "rtp_audio_in_jitter_loss_rate",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterLossRate;
}
