/*
 * Maps rows of pbx.m_dialcodelist, each holding a database-generated id and four string columns
 * named local, intercom, isd and std.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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
       name = "m_dialcodelist")
@EntityListeners(UuidUpdateListener.class)
public class DialCodeList implements UuidUpdatable {

  public DialCodeList() {
  }

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @Column(name = "local")
  private String local;

  @Column(name = "intercom")
  private String intercom;

  @Column(name = "isd")
  private String isd;

  @Column(name = "std")
  private String std;

}
