/*
 * Maps a department row in billing.m_department. It holds companyCode as a plain string column,
 * with no JPA relation mapped. Lombok supplies constructors and accessors, and the entity is
 * registered with UuidUpdateListener. Before the first insert, its PrePersist hook replaces a null
 * priority with an empty string.
 */
package com.welrozo.db.telephony.billing.entity;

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
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "billing", name = "m_department")
@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@EntityListeners(UuidUpdateListener.class)
public class Department implements UuidUpdatable  {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private String createdBy;

	/**
	 * JsonFormat only affects Jackson, which reads and writes this field as yyyy-MM-dd HH:mm:ss
	 * without fractions or zone; the database column is unaffected.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	@Column(name = "description")
	private String description;

	@Column(name = "code")
	private String code;

    @Column(name = "companycode")
	private String companyCode;

	@Column(name = "floor")
	private String floor;

	/**
	 * The property is named color while the column is colour, so derived queries must use color.
	 */
	@Column(name = "colour")
	private String color;

	/**
	 * The column priority maps to departmentPriority, which stays a string and is made non-null on
	 * insert.
	 */
	@Column(name = "priority")
	private String departmentPriority;

	@Column(name = "serial_no")
	private Integer serialNo;

	@Column(name = "emergency_communication_number")
	private String emergencyCommunicationNumber;

	/**
	 * This hook generates no id. It only defaults priority, so a department inserted without one
	 * is stored with an empty string, while later updates can still set null.
	 */
	@PrePersist
	public void generateUniqueId() {
		if(departmentPriority == null)
			departmentPriority = "";
	}
}
