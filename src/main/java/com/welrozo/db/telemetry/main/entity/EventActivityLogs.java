/*
 * JPA entity mapping one row of public.event_activity_logs: a call record with call type, calling
 * group, caller and destination numbers, and creation metadata. The database assigns the integer
 * key on insert, and a pre-persist hook fills in a random UUID string when none was set.
 */
package com.welrozo.db.telemetry.main.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Data;

import org.springframework.util.StringUtils;

@Entity
@Table(schema = "public", name = "event_activity_logs")
@Data
public class EventActivityLogs {
	
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer id;
	private String uuid;
	
	@Column(name="call_type")
	private String callType;
	
	@Column(name="calling_group")
	private String callingGroup;
	
	/**
	 * Jackson reads and writes this value as text with seconds precision and no zone.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@Column(name="created_on")
	private LocalDateTime createdOn;
	
	@Column(name="created_by")
	private String createdBy;
	
	@Column(name="caller_number")
	private String callerNumber;
	
	@Column(name="destination_number")
	private String destinationNumber;
	
	@PrePersist
	private void setvalues() {
		// hasText treats null, empty and whitespace-only values as missing, so a caller-supplied
		// UUID is kept and a blank one is replaced.
		if(!StringUtils.hasText(uuid))
			this.uuid=UUID.randomUUID().toString();
	}
}
