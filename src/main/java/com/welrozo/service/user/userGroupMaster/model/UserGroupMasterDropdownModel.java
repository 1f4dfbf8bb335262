/*
 * Flat holder of a group's id, code, description, area and department, for dropdown-style lists.
 */
package com.welrozo.service.user.userGroupMaster.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserGroupMasterDropdownModel {

	private Integer id;
	private String description;
	private String code;
	private Integer areaId;
	private String departmentCode;


}
