/*
 * Maps a user activity event row in public.activity_logs. It only holds data, and the database
 * identity column assigns the key on insert.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One logged user event. createdOn and epochDate hold epoch seconds.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(schema = "public", name = "activity_logs")
public class ActivityLogs {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "event_group")
	private String eventGroup;

	@Column(name = "event_status")
	private String eventStatus;

	@Column(name = "caller_number")
	private String callerNumber;

	@Column(name = "destination_number")
	private String destinationNumber;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_on")
	private Long createdOn;

	private String event;

	@Column(name = "event_category")
	private String eventCategory;

	@Column(name = "user_id")
	private String userId;

	@Column(name = "device_id")
	private String deviceId;

	@Column(name = "epoch_date")
	private Long epochDate;

	/**
	 * With the text column definition, schema generation creates an unbounded text column for long
	 * payloads instead of the default varchar of 255.
	 */
	@Column(name = "event_data", columnDefinition = "text")
	private String eventData;
}
