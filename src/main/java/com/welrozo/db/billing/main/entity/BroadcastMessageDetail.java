/*
 * JPA entity for one broadcast message row in t_braodcastsmessagedetails, recording sender,
 * recipient, text, type and creation details. It has no lifecycle hook, so callers fill every
 * field but the id.
 */
package com.welrozo.db.billing.main.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "t_braodcastsmessagedetails")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class BroadcastMessageDetail {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * The creator is held as a numeric Long, while the source and destination users are free text.
	 */
	@Column(name = "createdby")
	private Long createdBy;

	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@Column(name = "description")
	private String description;

	@Column(name = "sourceuser")
	private String sourceUser;

	@Column(name = "destinationuser")
	private String destinationUser;

	@Column(name = "message")
	private String message;

	@Column(name = "broadcasttype")
	private String broadcastType;

	/**
	 * Stored as plain text and never generated here, so it stays null unless set.
	 */
	@Column(name = "uuid")
	private String uuid;

}
