/*
 * Maps one row of the pbx.m_conferenceroom table to a JPA entity describing a conference room. It
 * holds capacity and retry limits, a daily time window, availability flags, device and dial-in
 * mapping, and closing details. Lombok generates the accessors and both constructors, and the
 * registered listener class receives its lifecycle events.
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
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
@Entity
@Table(schema = "pbx", name = "m_conferenceroom")
@EntityListeners(UuidUpdateListener.class)
public class ConferenceRoom implements UuidUpdatable {

	/**
	 * The database assigns this through an identity column, so id is null until the insert is
	 * flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private String createdBy;

	/**
	 * Unlike the participant timestamps, these carry no JSON pattern, so their output follows the
	 * application's Jackson settings.
	 */
	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@Column(name = "roomname")
	private String roomName;

	@Column(name = "maxparticipants")
	private Integer maxParticipants;

	@Column(name = "beepinterval")
	private Integer beepInterval;

	@Column(name = "retrycount")
	private Integer retryCount;

	@Column(name = "retrydelay")
	private Integer retryDelay;

	/**
	 * These are times of day with no date or offset, and the entity enforces no order between
	 * them.
	 */
	@Column(name = "fromtime")
	private LocalTime fromTime;

	@Column(name = "totime")
	private LocalTime toTime;

	private Boolean active;
	
	private Boolean available;

	@Column(name = "modifiedby")
	private String modifiedBy;

	@Column(name = "modifiedon")
	private LocalDateTime modifiedOn;

	@Column(name = "wait")
	private Integer wait;

	@Column(name = "authenticationretry")
	private Integer authenticationRetry;
	
	@Column(name = "accesscode")
	private String accessCode;

	@Column(name = "did_mapping")
	private String didMapping;

	private String detail;

	@Column(name = "meeting_status")
	private Integer meetingStatus;

	private String zone;

	@Column(name = "device_type")
	private String deviceType;

	@Column(name = "device_number")
	private String deviceNumber;

	@Column(name = "meeting_type")
	private String meetingType;

	@Column(name = "closedby")
	private String closedBy;

	@Column(name = "closing_remarks")
	private String closingRemarks;
	
	/**
	 * This is a single string column that no JPA relationship links to participant rows.
	 */
	@Column(name = "participants")
	private String participants;

}
