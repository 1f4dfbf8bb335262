/*
 * JPA entity linking a username to a location code in user_location, with a string primary key
 * that generateUniqueId sets to a random UUID before insert when none was given.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "user_location")
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserLocation implements UuidUpdatable {

	// No generator is declared, so the key comes from the caller or from generateUniqueId before
	// persisting.
	@Id
	private String id;
	private String username;
	@Column(name = "location_code")
	private String locationCode;

	@PrePersist
	public void generateUniqueId() {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
	}

}
