/*
 * JPA entity for m_menu rows: one menu entry with its name, URL path, icon, ordering, group, a
 * many-to-one sub-group, and per-entry creation, updation, read and deletion flags. Before the
 * first insert, the PrePersist hook fills uuid, sMenuSeq, isActive and menuGroup when they are
 * null, using a random UUID, zero, false and zero. The other Boolean flags get no default and stay
 * null unless set.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;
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

@Getter
@Setter
@Entity
@Table(name = "m_menu")
@EntityListeners(UuidUpdateListener.class)
public class Menu implements UuidUpdatable{

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "smenuseq", columnDefinition = "int default 0", nullable = true)
	private Integer sMenuSeq;
	@Column(name = "menuname", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String menuName;
	@Column(name = "description", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String description;
	@Column(name = "icon", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String icon;
	@Column(name = "isactive", columnDefinition = "boolean default false", nullable = true)
	private Boolean isActive;
	@Column(name = "urlpath", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String urlPath;
	@Column(name = "menugroup", columnDefinition = "int default 0", nullable = true)
	private Integer menuGroup;
	@Column(name = "createdby", columnDefinition = "VARCHAR(100) DEFAULT ''", nullable = true)
	private String createdBy;
	/**
	 * Unlike uuid and the hook's defaults, createdOn is not filled on insert and stays null unless
	 * set.
	 */
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "updatedby", columnDefinition = "VARCHAR(100) DEFAULT ''", nullable = true)
	private String updatedBy;
	@Column(name = "updatedon")
	private LocalDateTime updatedOn;
	/**
	 * Loaded eagerly, so reading any Menu also fetches its MenuSubGroup through the menusubgroup
	 * foreign key.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "menusubgroup") 
	private MenuSubGroup menuSubGroup;
	@Column(name = "product", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String product;
	private String uuid;
	
	/**
	 * Marked unique for schema generation, where a second menu with the same menuId is rejected.
	 */
	@Column(name="menuid", unique=true)
	private String menuId;

	private String key;
	@Column(name = "productionready")
	private Boolean productionReady;
	@Column(name = "creation")
	private Boolean creation;
	@Column(name = "updation")
	private Boolean updation;
	@Column(name = "read")
	private Boolean read;
	@Column(name = "deletion")
	private Boolean deletion;
	@Column(name = "menugroupname")
	private String menuGroupName;

@PrePersist
	public void generateUniqueId() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		// A null sequence becomes 0, the same value the column default gives.
		if (sMenuSeq == null) {
			sMenuSeq = 0;
		}
		if (isActive == null) {
			isActive = false;
		}
		if (menuGroup == null) {
			menuGroup = 0;
		}
	}
}
