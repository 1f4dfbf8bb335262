/*
 * JPA entity for m_userstatus rows, each a status description tied to a role id in the urole
 * column, with audit timestamps and audit user names. Before the first insert, setValues assigns a
 * random uuid and stamps createdOn and updatedOn with the current time wherever they are null.
 * createdBy and updatedBy are left to the caller or to the column defaults.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Table(name = "m_userstatus")
@Entity
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserStatusMaster implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	@Column(name = "createdby", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String createdBy;

	@Column(name = "updatedon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;

	// Unlike the Long updatedBy in UserRole and UserGroupMaster, this field is a string, and it
	// defaults to an empty string in a generated schema.
	@Column(name = "updatedby", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String updatedBy;

	@Column(name = "status_description", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String description;

	// Stored as a plain integer rather than a mapped Role, so loading a status does not load a
	// role.
	@Column(name = "urole")
	private Integer roleId;

	private String uuid;

	@PrePersist
	public void setValues() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		if (createdOn == null) {
			createdOn = LocalDateTime.now();
		}
		// A separate now() call means updatedOn can trail createdOn slightly on the same insert.
		if (updatedOn == null) {
			updatedOn = LocalDateTime.now();
		}
	}
}
