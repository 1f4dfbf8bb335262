/*
 * JPA entity for user_shift rows, tying a user id string to route, group, shift and zone ids that
 * are held as plain integers rather than mapped relationships. The generated integer id is the
 * key, and generateUniqueId gives each new row a random uuid before insert if none was set.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "user_shift")
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserShift implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "user_id")
	private String userId;
	@Column(name = "route_id")
	private Integer routeId;
	@Column(name = "group_id")
	private Integer groupId;
	@Column(name = "shift_id")
	private Integer shiftId;
	@Column(name = "zone_id")
	private Integer zoneId;
	private String uuid;

	// Only a null uuid is replaced; one passed in through the all-args constructor is stored as
	// given.
	@PrePersist
	public void generateUniqueId() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
