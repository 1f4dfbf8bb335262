/*
 * Carries group data in and out of the API. Lombok makes the fields private and generates getters
 * and setters; on update, a null field means leave unchanged.
 */
package com.welrozo.service.pbx.groupMaster.model;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Setter
@Getter
public class GroupMasterModel {
	private Integer id;
	private String groupCode;
	private String groupName;
	private String parentGroup;
	private Boolean active;
	private Boolean canMultiCast;
	private Boolean canBroadCast;

}
