/*
 * Maps a pairing of a source extension and a destination extension in pbx.blf_extension to a JPA
 * entity. Its string uuid key is filled in just before the first insert.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality and hash cover every field, including uuid. An unsaved instance's hash therefore
 * changes once its uuid is generated, so add instances to hash-based sets only after persisting.
 */
@Entity
@Getter
@Setter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
@Table(schema = "pbx", name = "blf_extension")
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class BLFExtension implements UuidUpdatable {

	@Id
	private String uuid;
	@Column(name = "createdby")
	private String createdBy;
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "source_extension")
	private String sourceExtension;
	@Column(name = "destination_extension")
	private String destinationExtension;

	@PrePersist
	public void generateUniqueId() {

		// A uuid set by the caller is kept. Only a null id gets a random type-4 UUID in its
		// 36-character hyphenated form.
		if (this.uuid == null) {
			this.uuid = UUID.randomUUID().toString();
		}
	}

}
