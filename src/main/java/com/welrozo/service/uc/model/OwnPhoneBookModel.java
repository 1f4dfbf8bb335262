/*
 * Holds one personal phone-book contact, with a uuid alongside the numeric id and the creator and
 * updater kept as strings.
 */
package com.welrozo.service.uc.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class OwnPhoneBookModel {
	
	private Long id;
	/**
	 * The extension is held as a Long here, unlike the string extension in
	 * CustomerAccountProfileModel.
	 */
	private Long extension;
	private Boolean isDisabled;
	private String uuid;
	private String emailId;
	private String faxNumber;
	private String phoneHome;
	private String phoneOffice;
	private String addressTwo;
	private String designation;
	private String company;
	private String addressOne;
	private String firstName;
	private String updatedBy;
	private String createdBy;
}
