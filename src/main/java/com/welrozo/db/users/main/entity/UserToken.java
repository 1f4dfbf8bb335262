/*
 * JPA entity for m_user_token rows, each recording a token issued to a username: the key string,
 * its type, when it was generated and until when it is valid, plus creation audit fields.
 * setValues runs before the first insert and fills in a random uuid and the current time for
 * createdOn, but only where they are null. The token fields are stored exactly as the caller sets
 * them.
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

@Table(name = "m_user_token")
@Entity
@EntityListeners({ UuidUpdateListener.class })
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserToken implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String username;

	@Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
	private LocalDateTime createdOn;

	@Column(name = "jwtauthkey", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String jwtAuthKey;

	// Both token times are raw Long values with no conversion in this class; the default of 0
	// applies only in a generated schema.
	@Column(name = "jwttokengeneratedtime", nullable = true, columnDefinition = "bigint default 0")
	private Long jwtTokenGeneratedTime;

	@Column(name = "jwttokenvalidtill", nullable = true, columnDefinition = "bigint default 0")
	private Long jwtTokenValidTill;

	@Column(name = "createdby", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String createdBy;

	@Column(name = "token_type", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String tokenType;

	private String uuid;

	@PrePersist
	public void setValues() {
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		// Only createdOn is stamped, since this entity has no update timestamp.
		if (createdOn == null) {
			createdOn = LocalDateTime.now();
		}
	}
}
