package com.welrozo.service.user.userGroupMaster.model;

import lombok.Getter;
import lombok.Setter;

/**
 * The logged-in user's group and, when the group has one, its area.
 */
@Getter
@Setter
public class UserAreaModel {

	private String username;
	private UserGroupMasterDropdownModel group;
	/**
	 * Also stays null when the group's area id matches no stored area.
	 */
	private AreaModel areaCoordinate;
}
