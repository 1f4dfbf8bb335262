/*
 * Maps m_menusubgroup rows; loading a sub group also loads its MenuGroup through the menugroup
 * column, and a random uuid is assigned before the first insert when none was set.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.util.UUID;

import javax.persistence.Column;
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
 * A menu sub group, linked eagerly to its menu group; menus link to it through m_menu.menusubgroup.
 */
@Getter
@Setter
@Entity
@Table(name = "m_menusubgroup")
@EntityListeners(UuidUpdateListener.class)
public class MenuSubGroup implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	/**
	 * As in MenuGroup, these defaults do not replace a null field, which is inserted as NULL.
	 */
	@Column(name = "sgmenuseq", columnDefinition = "int default 0", nullable = true)
	private Integer sGMenuSeq;
	@Column(name = "name", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String name;
	@Column(name = "icon", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String icon;
	/**
	 * No cascade is set, so the MenuGroup must already be stored (have an id) before a sub group
	 * that points at it is flushed. A null menuGroup leaves the column NULL. Eager fetching means
	 * every sub group read brings its group along.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "menugroup")
	private MenuGroup menuGroup;
	private String uuid;

	/**
	 * Only fills a missing uuid, so a uuid set by the caller is kept.
	 */
	@PrePersist
	public void generateUniqueId() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
