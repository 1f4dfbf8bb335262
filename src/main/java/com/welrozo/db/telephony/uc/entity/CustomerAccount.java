/*
 * Maps one row of uc.m_customeraccount to a Jackson-serializable object holding a customer's
 * contact, address and account details. Lombok supplies getters, setters and an all-arguments
 * constructor whose parameters follow field declaration order. The explicit no-argument
 * constructor keeps the class instantiable by JPA.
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
@Table(schema = "uc", name = "m_customeraccount")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
public class CustomerAccount implements UuidUpdatable {

	/**
	 * Left null on new objects; the database assigns it on insert through an identity column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private Long createdBy;

	/**
	 * Boxed Boolean, so an unset column reads as null, and Lombok names its getter getIsDisabled.
	 */
	@Column(name = "isdisabled")
	private Boolean isDisabled;

	@Column(name = "extension")
	private Long extension;

	/**
	 * Serialized to whole seconds with no zone, so fractional seconds are dropped from JSON
	 * output.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "updatedon")
	private LocalDateTime updatedOn;

	@Column(name = "profilepicurl")
	private String profilePicUrl;

	@Column(name = "company")
	private String company;

	@Column(name = "designation")
	private String designation;

	@Column(name = "servicetype")
	private String serviceType;

	@Column(name = "districtid")
	private String districtId;

	@Column(name = "cityid")
	private String cityId;

	@Column(name = "stateid")
	private String stateId;

	@Column(name = "countryid")
	private String countryId;

	@Column(name = "mobilenumber")
	private String mobileNumber;

	@Column(name = "faxnumber")
	private String faxNumber;

	@Column(name = "phonehome")
	private String phoneHome;

	@Column(name = "phoneoffice")
	private String phoneOffice;

	@Column(name = "emailid")
	private String emailId;

	@Column(name = "lastname")
	private String lastName;

	@Column(name = "firstname")
	private String firstName;

	@Column(name = "zippostalcode")
	private String zipPostalCode;

	@Column(name = "addresstwo")
	private String addressTwo;

	@Column(name = "addressone")
	private String addressOne;

	@Column(name = "accountno")
	private String accountNo;

	@Column(name = "profileid")
	private String profileId;

	@Column(name = "description")
	private String description;

	private String status;

	@Column(name = "user_status")
	private Integer userStatus;


	/**
	 * Required by JPA because the Lombok all-arguments constructor removes the implicit default
	 * one.
	 */
	public CustomerAccount() {
	}
}
