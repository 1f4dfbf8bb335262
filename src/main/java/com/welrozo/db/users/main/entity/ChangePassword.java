/*
 * JPA entity for rows of t_changepassword, each holding a user id, a password value, and who
 * created it and when. Before the first insert, the PrePersist hook gives the row a random UUID
 * and turns a null userId into 0.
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "t_changepassword")
@EntityListeners(UuidUpdateListener.class)
public class ChangePassword implements UuidUpdatable{
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "createdby", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
	private String createdBy;
	/**
	 * Jackson writes and reads this timestamp in yyyy-MM-dd HH:mm:ss form.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "userid", columnDefinition = "bigint default 0", nullable = true)
	private Long userId;
	@Column(name = "password", columnDefinition = "VARCHAR(100) DEFAULT ''", nullable = true)
	private String password;
	private String uuid;
	
	@PrePersist
    public void generateUniqueId() {
        // A UUID is generated only when missing, so one set before saving is kept.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        if (userId == null) {
        	userId = 0L;
        }
    }
}
