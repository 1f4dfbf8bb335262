/*
 * Maps a row of pbx.predefinedmessages that holds a type, a message type and the message content,
 * with audit fields; Lombok supplies a builder, accessors and both constructors.
 */
package com.welrozo.db.telephony.pbx.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "predefinedmessages")
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PredefinedMessages {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name="type")
	private String type;

	@Column(name="message_type")
	private String messageType;

	@Column(name="message_content")
	private String messageContent;

	/**
	 * updatable = false keeps this column out of UPDATE statements, so it keeps its inserted
	 * value. No callback fills it, so callers must set it before saving.
	 */
	@Column(name = "created_on", updatable = false)
	private LocalDateTime createdOn;

	@Column(name = "updated_on")
	private LocalDateTime updatedOn;

	@Column(name = "created_by", updatable = false)
	private String createdBy;

	@Column(name = "updated_by")
	private String updatedBy;
}
