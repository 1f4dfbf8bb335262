/*
 * Maps rows of pbx.denylist, each holding a number, who created the entry and when, and an epoch
 * value in denytill_epoch. Lombok supplies the no-arguments constructor that JPA needs, an
 * all-arguments constructor and accessors.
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
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(schema = "pbx",
       name = "denylist")
@EntityListeners(UuidUpdateListener.class)
public class DenyList implements UuidUpdatable {

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @Column(name = "createdby")
  private String createdBy;

  /**
   * Unlike recordUpdatedOn in ControlRluServer, this JSON pattern keeps seconds.
   */
  @Column(name = "createdon")
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  private LocalDateTime createdOn;

  private String number;

  @Column(name = "denytill_epoch")
  private Integer denyTillEpoch;

}
