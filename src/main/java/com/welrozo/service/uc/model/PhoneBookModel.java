/*
 * Flattens a directory entry into a name, type, office extension and phone numbers.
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
public class PhoneBookModel {
	
	private Long id;
	private String type;
	private String name;
	private String designation;
	private String offEXtn;
	private String phoneOffice;
	private String phoneHome;
	private String mobileNumber;
	/**
	 * This field is primitive, so it defaults to false and can't be null. Lombok names its
	 * accessors isBlf and setBlf.
	 */
	private boolean isBlf;

}
