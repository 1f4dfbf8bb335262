/*
 * Holds fromUser and toUser strings, with Lombok-generated accessors, equality and toString.
 */
package com.welrozo.service.user.model;

import lombok.Data;

@Data
public class UserAccessModel {

	private String fromUser;
	private String toUser;
}
