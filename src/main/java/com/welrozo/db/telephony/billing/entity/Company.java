/*
 * Maps a company master row in billing.m_company. Lombok generates the constructors and accessors,
 * and the entity is registered with UuidUpdateListener. Unlike the archive entities, it declares
 * no PrePersist hook of its own.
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
@Table(schema = "billing", name = "m_company")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EntityListeners(UuidUpdateListener.class)
public class Company implements UuidUpdatable{

	/**
	 * The database assigns this identity key. The all-args constructor takes it first, so pass
	 * null for new rows.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

    @Column(name = "createdby")
	private String createdBy;

    /**
     * LocalDateTime carries no time zone and is stored as given.
     */
    @Column(name = "createdon")
	private LocalDateTime createdOn;

    @Column(name = "description")
	private String description;

    @Column(name = "code")
	private String code;

	@Column(name = "address")
	private String address;

	@Column(name = "email")
	private String email;
}
