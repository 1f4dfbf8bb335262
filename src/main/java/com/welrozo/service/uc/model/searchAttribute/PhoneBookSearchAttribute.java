/*
 * Holds phone-book search criteria as nullable fields. Lombok generates the accessors, an empty
 * constructor and a constructor over all eight fields.
 */
package com.welrozo.service.uc.model.searchAttribute;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class PhoneBookSearchAttribute {
	private Long id;
	private String type;
	private String name;
	private String designation;
	private String offEXtn;
	private String phoneOffice;
	private String phoneHome;
	private String mobileNumber;
	
}
