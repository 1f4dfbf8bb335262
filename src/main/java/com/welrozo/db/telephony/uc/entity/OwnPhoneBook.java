/*
 * Maps one row of uc.m_ownphonebook, a phone-book contact with addresses, phone and fax numbers
 * and a favorite flag, to a Jackson-serializable object. Lombok generates accessors and a
 * field-order all-arguments constructor, and the no-argument constructor lets JPA instantiate it.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(schema = "uc", name = "m_ownphonebook")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
public class OwnPhoneBook implements UuidUpdatable {

	/**
	 * Long identity key filled in by the database on insert, unlike the Integer keys of
	 * CustomerAccount and SendFaxDetails.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "updatedon")
	private LocalDateTime updatedOn;

	@Column(name = "extension")
	private Long extension;

	@Column(name = "isdisabled")
	private Boolean isDisabled;

	/**
	 * Stored as a plain string column; nothing in this class generates or checks its value.
	 */
	@Column(name = "uuid")
	private String uuid;

	@Column(name = "emailid")
	private String emailId;

	@Column(name = "faxnumber")
	private String faxNumber;

	@Column(name = "phonehome")
	private String phoneHome;

	@Column(name = "phoneoffice")
	private String phoneOffice;

	@Column(name = "addresstwo")
	private String addressTwo;

	@Column(name = "designation")
	private String designation;

	@Column(name = "company")
	private String company;

	@Column(name = "addressone")
	private String addressOne;

	@Column(name = "firstname")
	private String firstName;

	/**
	 * Both audit user fields are strings here, whereas CustomerAccount stores createdBy as a Long.
	 */
	@Column(name = "updatedby")
	private String updatedBy;

	@Column(name = "createdby")
	private String createdBy;

	private Boolean favorite;


	public OwnPhoneBook() {
	}

}
