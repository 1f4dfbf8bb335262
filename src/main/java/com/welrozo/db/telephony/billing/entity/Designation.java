/*
 * Maps a designation row in billing.m_designation with creator, creation time, description, code
 * and an active flag. Lombok supplies constructors and accessors, and the entity is registered
 * with UuidUpdateListener. It has no lifecycle hooks of its own.
 */
package com.welrozo.db.telephony.billing.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "billing", name = "m_designation")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EntityListeners(UuidUpdateListener.class)
public class Designation implements UuidUpdatable {
	/**
	 * The database assigns this identity key on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

    @Column(name = "createdby")
	private String createdBy;

    @Column(name = "createdon")
	private LocalDateTime createdOn;

    @Column(name = "description")
	private String description;

    @Column(name = "code")
	private String code;

    /**
     * Boxed Boolean, so a row can also hold null; handle that before unboxing getActive().
     */
    @Column(name = "active")
	private Boolean active;
}
