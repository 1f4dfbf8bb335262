/*
 * Maps one row of the pbx.m_systemconfigs table to a JPA entity. Lombok generates getters, setters
 * and constructors, and each column is exposed as a nullable field. Persistence events for the
 * entity go through the registered UuidUpdateListener, and the class implements UuidUpdatable.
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

/**
 * The all-args constructor takes every field in declaration order, with id first, so reordering or
 * adding fields changes its parameter list for callers.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "m_systemconfigs")
@EntityListeners(UuidUpdateListener.class)
public class SystemConfig implements UuidUpdatable {
	/**
	 * IDENTITY leaves key generation to the database column, so id stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name="tpcbeepinterval")
	private Integer tpcBeepInterval;

	@Column(name="noansforwardtimer")
	private Integer noAnsForwardTimer;

	@Column(name="transrecalltimer")
	private Integer transRecallTimer;
	
	@Column(name="parkexpiryinterval")
	private Integer parkExpiryInterval;
	
	@Column(name="holdexpiryinterval")
	private Integer holdExpiryInterval;
	
	@Column(name="alarmringtimer")
	private Integer alarmRingTimer;
	
	@Column(name="smsurl")
	private String smsUrl;
	
	@Column(name="smstext")
	private String smsText;
	
	@Column(name="maxsmstry")
	private Integer maxSmsTry;
	
	/**
	 * The column name keeps an underscore before smssend, but the field name drops it. JPQL must
	 * use noOfOldDaySmsSend, while native SQL uses noofoldday_smssend.
	 */
	@Column(name="noofoldday_smssend")
	private Integer noOfOldDaySmsSend;
	
	@Column(name="complaint_clinumber")
	private Integer complaintCliNumber;
	
	@Column(name="update_id")
	private String updateId;
	
	@Column(name="sync_id")
	private String syncId;
}
