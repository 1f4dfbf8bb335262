/*
 * Maps an alert row with two identifiers: the identity id assigned by the database, and a text
 * uuid the entity fills itself before insert.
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

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.util.StringUtils;

/**
 * Alert raised on conference meeting events. createdOn holds epoch seconds.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "train_alert", schema = "public")
public class TrainAlert {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String uuid;

	@Column(name = "event_type")
	private String eventType;

	@Column(name = "event_severity")
	private String eventSeverity;

	private String description;

	private String type;

	private String zone;

	@Column(name = "room_name")
	private String roomName;

	@Column(name = "access_code")
	private String accessCode;

	@Column(name = "did_mapping")
	private String didMapping;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_on")
	private Long createdOn;

	/**
	 * JPA calls this callback on persist whatever its access. hasText treats null, empty and
	 * whitespace-only values alike, so a uuid of three spaces is replaced too, while any other set
	 * value is kept.
	 */
	@PrePersist
	private void setValues() {
		if (!StringUtils.hasText(uuid)) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
