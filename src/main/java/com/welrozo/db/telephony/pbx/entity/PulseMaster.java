/*
 * Maps a row of pbx.m_pulsemaster with a gateway, a from/to time window, an integer pulse, and
 * text columns for pulse code, range and rate. UuidUpdateListener is registered as its entity
 * listener, and onCreate runs before the insert to stamp the creation time and default pulse.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "m_pulsemaster")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PulseMaster implements UuidUpdatable{

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name="createdby")
	private String createdBy;
	@Column(name="createdon")
	private LocalDateTime createdOn;
	@Column(name="gateway", columnDefinition = "text")
	private String gateway;
	@Column(name="fromtime")
	private LocalTime fromTime;
	@Column(name="totime")
	private LocalTime toTime;
	@Column(name="pulse")
	private Integer pulse = 0;
	@Column(name="pulsecode", columnDefinition = "text")
	private String pulseCode;
	@Column(name="range", columnDefinition = "text")
	private String range;
	@Column(name="rate", columnDefinition = "text")
	private String rate;
	
	
	@PrePersist
	protected void onCreate() {
		// This replaces any createdOn the caller set with the time of the persist call.
		createdOn = LocalDateTime.now();
		
		// The all-args constructor or setPulse can overwrite the 0 initializer with null, so this
		// restores 0 before the row is inserted.
		if(pulse == null) {
			pulse = 0;
		}
		
	}
	

}
