/*
 * Maps each row of a Hibernate subselect over the v_channels_v1 view to an entity, so call channel
 * records load through JPA without a table of their own. The query also builds a formatted
 * duration and casts calltrace to a boolean. Jackson applies a fixed text pattern to the three
 * timestamps when the entity is serialized.
 */
package com.welrozo.db.billing.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect("select id, billing_uuid,caller_id_number,caller_id_name,did_number,dod_number,direction,destination_number,start_stamp,answer_stamp,end_stamp,billsec,duration,call_type,calleeip_port,callerip_port,pulse,call_cost,uuid,TO_CHAR(INTERVAL '1 second' * duration, 'HH24:MI:SS') AS formatted_duration,mos,rtp_audio_in_jitter_loss_rate,rtp_audio_in_jitter_max_variance,rtp_audio_in_jitter_min_variance,status,destination_name,calltrace::BOOLEAN from public.v_channels_v1")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ViewChannelsV1 {
    /**
     * Hibernate treats id as the row identity, so two rows from the view with the same id would
     * resolve to one entity within a session.
     */
    @Id
    private Integer id;
    private String uuid;

    @Column(name = "caller_id_number")
    private String callerIdNumber;
    
    @Column(name = "caller_id_name")
    private String callerIdName;

    @Column(name = "did_number")
    private String didNumber;
    
    @Column(name = "dod_number")
    private String dodNumber;
    private String direction;
    
    @Column(name = "destination_number")
    private String destinationNumber;
    
    /**
     * These timestamp fields have no access modifier, but Lombok still generates their accessors.
     * Jackson reads and writes them with this pattern, which has no fractional seconds.
     */
    @Column(name = "start_stamp")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime startStamp;

    @Column(name = "answer_stamp")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime answerStamp;

    @Column(name = "end_stamp")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    LocalDateTime endStamp;
    
    @Column(name = "billsec")
    private Integer billSec;
    private Integer duration;

    @Column(name = "call_type")
    private String callType;
    
    private Integer pulse;

    @Column(name = "calleeip_port")
    private String calleeipPort;
    
    @Column(name = "callerip_port")
    private String calleripPort;   
    
    @Column(name = "call_cost")
    private Double callCost;
    
    @Column(name = "billing_uuid")
    private String billingUuid;

    /**
     * Filled only by the TO_CHAR expression in the subselect, so it is not recomputed when
     * duration is changed in memory.
     */
    @Column(name = "formatted_duration")
    private String formattedDuration;
    
    @Column(name = "mos")
    private BigDecimal mos;
    private String status;  

    
    /**
     * columnDefinition is used only when generating a schema; reads take whatever numeric value
     * the view returns.
     */
    @Column(name = "rtp_audio_in_jitter_min_variance",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMinVariance;

    @Column(name = "rtp_audio_in_jitter_max_variance",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterMaxVariance;

    @Column(name = "rtp_audio_in_jitter_loss_rate",columnDefinition = "numeric(5,3) default 0")
    private BigDecimal rtpJitterLossRate;

    /**
     * Relies on the ::BOOLEAN cast in the query to arrive as a boolean value.
     */
    @Column(name = "calltrace")
    private Boolean callTrace;

    @Column(name = "destination_name")
    private String destinationName;
}
