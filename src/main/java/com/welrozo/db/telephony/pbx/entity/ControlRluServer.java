/*
 * Maps each row of the pbx.m_control_rluserver table to one mutable object, with Lombok generating
 * getters, setters and an all-arguments constructor. UuidUpdateListener is registered as an entity
 * listener, so the persistence provider calls its callbacks on this entity's lifecycle events.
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
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@Entity
@Table(schema = "pbx",
       name = "m_control_rluserver")
@EntityListeners(UuidUpdateListener.class)
public class ControlRluServer implements UuidUpdatable {

  /**
   * The database assigns this key from an identity column on insert, so a new instance leaves it
   * null and the insert fills it in.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @Column(name = "ipaddress")
  private String ipAddress;

  @Column(name = "virtualip")
  private String virtualIp;

  @Column(name = "rlucode")
  private String rluCode;

  @Column(name = "ctrlwithcurrentserver")
  private Boolean ctrlWithCurrentServer;

  @Column(name = "currentstatus")
  private String currentStatus;

  @Column(name = "rlustatus")
  private Boolean rluStatus;

  @Column(name = "macid")
  private String macId;

  @Column(name = "location")
  private String location;

  /**
   * JPQL and derived queries use the property name lastRegisTarIonEpoch, while native SQL uses the
   * column name lastregistartionepoch.
   */
  @Column(name = "lastregistartionepoch")
  private Integer lastRegisTarIonEpoch;

  @Column(name = "lastrecoveryepoch")
  private Integer lastRecoveryEpoch;

  @Column(name = "lastsubscriptionepoch")
  private Integer lastSubscriptionEpoch;

  /**
   * Jackson reads and writes this value to the minute, so a time of 13:05:42 appears in JSON as
   * its date followed by 13:05, and the seconds are lost.
   */
  @Column(name = "recordupdatedon")
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
  private LocalDateTime recordUpdatedOn;

  @Column(name = "virtualipv6")
  private String virtualIpv6;

  @Column(name = "fromip")
  private String fromIp;

  @Column(name = "toip")
  private String toIp;

  @Column(name = "routerid")
  private Integer routerId;

  @Column(name = "preempt")
  private Boolean preEmpt;

  @Column(name = "updateflag")
  private Boolean updateFlag;

  @Column(name = "rlutype")
  private String rluType;

  @Column(name = "sgwip")
  private String sgwIp;

  @Column(name = "extraip")
  private String extraIp;

  @Column(name = "subnet")
  private String subnet;

  @Column(name = "msf_ip")
  private String msfIp;

  @Column(name = "msf_sgwip")
  private String msfSgwIp;

  @Column(name = "rlu_status_ip")
  private String rluStatusIp;

  @Column(name = "msf_ip_port")
  private Integer msfIpPort;

  @Column(name = "msf_sgwip_port")
  private Integer msfSgwIpPort;

  @Column(name = "trunkgatewayinservice")
  private Integer trunkGatewayInService;

  @Column(name = "volteip")
  private String volteIp;

  public ControlRluServer() {
  }

}
