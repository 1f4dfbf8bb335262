/*
 * One assignment row for list results, with the resolved location name added.
 */
package com.welrozo.service.user.userLocation.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserLocationNameModel {

	private String id;

	private String username;

	private String locationCode;
	private String locationName;
}
