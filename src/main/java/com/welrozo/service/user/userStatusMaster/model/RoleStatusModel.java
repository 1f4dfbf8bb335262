/*
 * Holds a status id, description and role, used as query and result row.
 */
package com.welrozo.service.user.userStatusMaster.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RoleStatusModel {
	private Integer id;
	private String description;
	private Integer roleId;

}
