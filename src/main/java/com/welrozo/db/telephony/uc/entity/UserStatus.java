/*
 * Maps rows of uc.m_userstatus; the id comes from the database identity column and stays null
 * until the first insert, while statusId is a separate value that callers supply.
 */
package com.welrozo.db.telephony.uc.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One selectable user status (status id and its description), as created by UserStatusService.
 */
@Entity
@Table(schema = "uc", name = "m_userstatus")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
public class UserStatus implements UuidUpdatable {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Column(name = "statusid")
	private Integer statusId;

	@Column(name = "description")
	private String description;

	/**
	 * In JSON this is written and read with the pattern yyyy-MM-dd HH:mm:ss, so it has no zone
	 * offset and no fractional seconds; nothing in the entity fills it, so it stays null unless
	 * set.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon")
	private LocalDateTime createdOn;

}
