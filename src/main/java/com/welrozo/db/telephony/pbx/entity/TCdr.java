/*
 * Maps one row of the pbx.t_cdr table to a JPA entity. Lombok generates accessors, a no-args
 * constructor for JPA and an all-args constructor over every field in declaration order. Like
 * SystemConfig, it registers UuidUpdateListener and implements UuidUpdatable. Several fields are
 * named differently from their columns, so JPQL must use the field names while native SQL uses the
 * column names.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "t_cdr")
@EntityListeners(UuidUpdateListener.class)
public class TCdr implements UuidUpdatable {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @Column(name = "coral_dialid")
  private Long coralDialId;

  @Column(name = "coral_balance")
  private Long coralBalance;

  @Column(name = "cc_agent")
  private String ccAgent;

  /**
   * The uuid, cc_member_uuid and cc_member_session_uuid columns are typed java.util.UUID, while
   * bridge_uuid is held as a String. Comparing them therefore needs a conversion such as
   * UUID.fromString.
   */
  @Column(name = "uuid")
  private UUID uuid;

  @Column(name = "bridge_uuid")
  private String bridgeUUID;

  @Column(name = "caller_id_number")
  private String callerIDNumber;

  @Column(name = "caller_id_name")
  private String callerIDName;

  @Column(name = "destination_number")
  private String destinationNumber;

  /**
   * The three epoch columns are held as Long under the names startTime, answerTime and endTime,
   * and nothing here converts them to date types.
   */
  @Column(name = "start_epoch")
  private Long startTime;

  @Column(name = "answer_epoch")
  private Long answerTime;

  @Column(name = "end_epoch")
  private Long endTime;

  @Column(name = "cc_member_uuid")
  private UUID memberUUID;

  @Column(name = "cc_member_session_uuid")
  private UUID memberSessionUUID;

  @Column(name = "cc_campaign")
  private String campaign;

  @Column(name = "cc_queue")
  private String queue;

  @Column(name = "cc_agent_type")
  private String agentType;

  /**
   * The cc_side column is exposed as recordType, and cc_record_filename below it as recordingFile.
   */
  @Column(name = "cc_side")
  private String recordType;

  @Column(name = "cc_record_filename")
  private String recordingFile;

  @Column(name = "isdatasynced")
  private Integer isDataSynced;

  @Column(name = "transferto")
  private String transferTo;

  @Column(name = "transferby")
  private String transferBy;

  @Column(name = "transferstatus")
  private String transferStatus;

  @Column(name = "transfertype")
  private String transferType;

  @Column(name = "coral_pulse")
  private Long pulse;

  @Column(name = "coral_pulserate")
  private Long pulseRate;

  @Column(name = "initial_cid_num")
  private String initialCallerIdNumber;

  @Column(name = "direction")
  private String direction;

  @Column(name = "last_arg")
  private String lastArg;

  @Column(name = "last_app")
  private String lastApp;
  
  @Column(name = "coral_app")
  private String coralApp;
  
  @Column(name = "billsec")
  private Long billsec;
  
  @Column(name = "hangup_cause")
  private String hangupCause;
  
  @Column(name = "siprec_touri")
  private String sipRecToUri;
  
  @Column(name = "remote_media_ip")
  private String remoteMeidaIp;
  
  @Column(name = "destination_name")
  private String destinationName;
  
  @Column(name = "duration")
  private Integer duration;
  
  @Column(name = "column3")
  private String column3;
  
  @Column(name = "remote_caller_ip")
  private String remoteCallerIp;
  
  @Column(name = "initial_dest")
  private String initialDestinationNumber;
  
  /**
   * No column name is given, so the name is derived from the field by the configured naming
   * strategy. columnDefinition only affects schema generation.
   */
  @Column(columnDefinition = "TEXT")
  private String context;


}
