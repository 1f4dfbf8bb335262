/*
 * JPA entity for m_userrole rows, each joining one User to one Role, both loaded eagerly, along
 * with a menu group name and audit fields. setValues runs before the first insert and fills the
 * uuid, both timestamps and updatedBy only where they are null, so values set by the caller are
 * kept. The class is registered with UuidUpdateListener, and Lombok generates the accessors.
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

@Entity
@Table(name = "m_userrole")
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
public class UserRole implements UuidUpdatable {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	LocalDateTime createdOn;

	// The escaped quotes make the join column a quoted identifier, since user is a reserved word
	// in many SQL dialects; the field starts as an empty User rather than null.
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "\"user\"")
	private User user = new User();

	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "role")
	private Role role = new Role();

	@Column(name = "createdby")
	private String createdBy;

	@Column(name = "updatedon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;

	@Column(name = "updatedby", nullable = true, columnDefinition = "bigint default 0")
	private Long updatedBy;

	@Column(name = "menugroup")
	private String menuGroup;

	private String uuid;

	@PrePersist
	public void setValues() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		// createdOn and updatedOn each take their own now() call, so on the same insert they can
		// differ by a tiny amount.
		if (createdOn == null) {
			createdOn = LocalDateTime.now();
		}
		if (updatedOn == null) {
			updatedOn = LocalDateTime.now();
		}
		// A missing updatedBy becomes 0, matching the column default, unlike UserGroupMaster,
		// which uses 1.
		if (updatedBy == null) {
			updatedBy = 0L;
		}
	}
}
