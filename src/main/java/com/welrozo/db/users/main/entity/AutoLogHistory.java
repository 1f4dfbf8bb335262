package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * History row of the users database. Only its repository names it, which reads the id and the
 * uuid, so only those are mapped.
 */
@Getter
@Setter
@Entity
@Table(name = "t_autologhistory")
@EntityListeners(UuidUpdateListener.class)
public class AutoLogHistory implements UuidUpdatable {

	/**
	 * Filled from the database identity column on insert; null until the row is flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String uuid;

	/**
	 * Assigns a random uuid only when none is set, so a uuid given before persist is kept.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
