/*
 * JPA entity for rows of the m_usergroup table, keyed by a database-generated integer id and
 * carrying audit fields, a description, department and area references, an owner and a coordinate
 * text blob. Lombok generates the accessors, and the class is registered with UuidUpdateListener.
 * Before the first insert, setValues fills in a random uuid, an updatedBy of 1 and an active flag
 * of false wherever those are still null; createdOn and updatedOn are not set anywhere in this
 * class.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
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

@Entity
@Table(name = "m_usergroup")
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
public class UserGroupMaster implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private String createdBy;

	// The DEFAULT in columnDefinition takes effect only when the schema is generated from these
	// mappings, so a group saved without a value here relies on that schema.
	@Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	@Column(name = "updatedon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;

	@Column(name = "updatedby", nullable = true, columnDefinition = "bigint default 0")
	private Long updatedBy;

	@Column(columnDefinition = "TEXT")
	private String description;

	private String code;

	@Column(name = "active", columnDefinition = "boolean default false")
	private Boolean active;

	private String uuid;

	@Column(name = "dept_code")
	private String departmentCode;

	@Column(name = "area_id")
	private Integer areaId;

	@Column(name = "groupowner")
	private String groupOwner;

	@Column(name = "area_type")
	private String areaType;

	@Column(name = "coordinate_graph", columnDefinition = "TEXT")
	private String coordinateGraph;

	// Each field is filled only if it is null, so values the caller set are kept: a group built
	// with updatedBy 5 keeps 5, while one left null gets 1 rather than the column's default of 0.
	@PrePersist
	public void setValues() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		if (updatedBy == null) {
			updatedBy = 1L;
		}
		if (active == null)
			active = false;
	}

}
