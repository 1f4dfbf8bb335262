/*
 * Maps m_menugroup rows; the database assigns id, and generateUniqueId gives the row a random uuid
 * just before its first insert unless a uuid was already set, so a caller may supply its own.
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

import lombok.Getter;
import lombok.Setter;

/**
 * A top-level menu group. Menus name it by id (m_menu.menugroup) and sub groups link to it.
 */
@Getter
@Setter
@Entity
@Table(name = "m_menugroup")
@EntityListeners(UuidUpdateListener.class)
public class MenuGroup implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * The column defaults only matter when the schema is generated from these definitions; a null
	 * field is still inserted as NULL, so the default 0 or '' does not replace it.
	 */
	@Column(name = "gmenuseq", columnDefinition = "int default 0", nullable = true)
	private Integer gMenuSeq;
	@Column(name = "name", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String name;
	@Column(name = "description", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String description;
	@Column(name = "icon", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String icon;
	private String uuid;

	/**
	 * Runs only before the insert, never on update, so a stored uuid is not changed later.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
