package com.welrozo.service.user.userLocation.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One stored user location row: update by id, or list by username.
 */
@Getter
@Setter
public class UserLocationModel {

	/**
	 * updateById needs id; listing by username reads only username.
	 */
	private String id;

	private String username;

	private String locationCode;
}
