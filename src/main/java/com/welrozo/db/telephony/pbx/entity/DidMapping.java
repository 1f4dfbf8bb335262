/*
 * Maps rows of pbx.didmapping, linking a did_number and a dod_number to an ext_number, a context
 * and an outbound_name, all stored as strings.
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
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(schema = "pbx",
       name = "didmapping")
@EntityListeners(UuidUpdateListener.class)
public class DidMapping implements UuidUpdatable {

  /**
   * An identity column generates this key, so a caller using the all-arguments constructor for a
   * new row passes null here. Arguments follow field declaration order.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;
  
  @Column(name = "did_number")
  private String didNumber;
  
  @Column(name = "dod_number")
  private String dodNumber;
  
  @Column(name = "ext_number")
  private String extNumber;
  
  @Column(name = "context")
  private String context;
  
  @Column(name = "outbound_name")
  private String outboundName;
}
