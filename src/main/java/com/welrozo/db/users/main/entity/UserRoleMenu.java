/*
 * Maps m_userrolemenu rows; each row loads its User, Role and Menu eagerly with it, and gets a
 * random uuid before its first insert when none was set.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * JPA entity for m_userrolemenu, linking one User and one Role to one Menu.
 */
@Entity
@Table(name = "m_userrolemenu")
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
public class UserRoleMenu implements UuidUpdatable {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	// "user" is a reserved word in SQL, so the column name is quoted to reach the real column.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "\"user\"")
	private User user;

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "role")
	private Role role;

	// No cascade is set on any of the three links, so the User, Role and Menu must already be
	// stored before this row is saved.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "menu")
	private Menu menu;

	private String uuid;

	@PrePersist
	public void setValues() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
