/*
 * JPA entity for m_extapplication rows describing an outside application: its name, URL path,
 * cookie name, role number and audit fields. The PrePersist hook fills uuid, role and createdOn
 * when they are null, so every newly inserted row carries an identifier, a role of 0 by default
 * and a creation time.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "m_extapplication")
@EntityListeners(UuidUpdateListener.class)
public class ExternalApplication implements UuidUpdatable{
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "applicationname", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String applicationName;
	@Column(name="uuid")
	private String uuid;
	@Column(name = "createdby", columnDefinition = "VARCHAR(100) DEFAULT ''", nullable = true)
	private String createdBy;
	/**
	 * The hook below sets this from the application's clock when it is null, so a new row gets a
	 * time even if the column default is not applied.
	 */
	@Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	private LocalDateTime createdOn;
	@Column(name = "updatedby", columnDefinition = "VARCHAR(100) DEFAULT ''", nullable = true)
	private String updatedBy;
	/**
	 * updatedOn has no default and is left to callers.
	 */
	@Column(name = "updatedon")
	private LocalDateTime updatedOn;
	@Column(name = "urlpath", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String url;
	@Column(name = "cookiesname", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String cookieName;
	@Column(name = "role", columnDefinition = "bigint default 0", nullable = true)
	private Long role;
	
	
	@PrePersist
    public void generateUniqueId() {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        // Matches the column's bigint default of 0, so the saved entity and the row agree.
        if (role == null) {
        	role = 0L;
        }
        if (createdOn == null) {
        	createdOn = LocalDateTime.now();
        }
    }
}
