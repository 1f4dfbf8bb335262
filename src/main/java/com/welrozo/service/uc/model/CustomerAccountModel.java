/*
 * Carries a customer account's contact, address, profile and audit fields as a plain bean. Lombok
 * generates getters, setters and the empty and all-fields constructors, and the all-fields
 * constructor takes its parameters in field declaration order.
 */
package com.welrozo.service.uc.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class CustomerAccountModel {
	
	private Integer id;
	private Long createdBy;
	private Boolean isDisabled;
	private Long extension;
	/**
	 * Jackson writes and parses this timestamp with this pattern, to whole seconds and with no
	 * zone. Any fractional seconds are dropped on output.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;
	private String profilePicUrl;	
	private String company;
	private String designation;
	private String serviceType; 
	private String districtId;
	private String cityId;
	private String stateId;
	private String countryId;	
	private String mobileNumber;
	private String faxNumber;
	private String phoneHome;
	private String phoneOffice;
	private String emailId;
	private String lastName;
	private String firstName;
	private String zipPostalCode;
	private String addressTwo;
	private String addressOne;
	private String accountNo;
	private String profileId;
	private String description;
	private String status;
}
