/*
 * Maps a message template row of pbx.m_conferenceremailtext as a JPA entity: email body, greeting,
 * signature and subject, an SMS body, a type, and who created it and when.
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
@Table(name = "m_conferenceremailtext",schema = "pbx")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConferenceMailText implements UuidUpdatable {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private String createdBy;

	/**
	 * This pattern affects only Jackson JSON reading and writing, not the database column; HH is
	 * 24-hour, so 3 PM appears as 15.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	@Column(name = "emailbody")
	private String emailBody;

	@Column(name = "smsbody")
	private String smsBody;

	private String subject;

	@Column(name = "emailgreeting")
	private String emailGreeting;

	@Column(name = "emailsignature")
	private String emailSignature;

	private String type;
}
