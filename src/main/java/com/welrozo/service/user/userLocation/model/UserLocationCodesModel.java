/*
 * Carries a username and the location codes to assign to it.
 */
package com.welrozo.service.user.userLocation.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserLocationCodesModel {

	private String username;

	List<String> locationCodes;
}
