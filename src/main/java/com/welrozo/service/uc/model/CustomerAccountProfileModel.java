/*
 * Pairs an account record id with its profile id and extension, with the extension held as a
 * string.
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
public class CustomerAccountProfileModel {

	private Integer id;
	private String profileId;
	private String extension;	
}
