/*
 * JPA entity for one row of event_notify: a notification message with a severity, an epoch value,
 * a source, a destination, a read flag and free-form data. The database generates the identity
 * key, and the pre-persist hook gives each new row a random UUID unless one with text was already
 * set.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

@Entity
@Table(name="event_notify")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class EventNotify{
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name="event_id")
	private Integer eventId;
	
	@Column(name="event_uuid")
	private String eventUUID;
	
	@Column(name="event_message")
	private String eventMessage;
	
	@Column(name="event_severity")
	private Integer eventSeverity;
	
	@Column(name="event_epoch")
	private Long eventEpoch;
	
	@Column(name="event_source")
	private String eventSource;
	
	@Column(name="event_destination")
	private String eventDestination;
	
	/**
	 * As a Boolean wrapper, this field can hold null as well as true or false.
	 */
	@Column(name="read_by_user")
	private Boolean readByUser;
	
	/**
	 * Mapped as TEXT, so the payload is not bound by the provider's default string column length.
	 */
	@Column(name="event_data",columnDefinition = "TEXT")
	private String eventData;
	

	
	@PrePersist
	private void setValues() {
		// Only a null or blank UUID is replaced; eventId is never filled here and stays whatever
		// the caller set.
		if(!StringUtils.hasText(eventUUID))
			this.eventUUID=UUID.randomUUID().toString();
	}
}
