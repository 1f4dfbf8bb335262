/*
 * Carries an extension group's id, code and name between request bodies and the service.
 */
package com.welrozo.service.pbx.extGroupMaster.model;

import lombok.Getter;
import lombok.Setter;

public class ExtGroupModel {
	@Getter
	@Setter
	private Integer id;
	@Getter
	@Setter
	private String groupCode;
	@Getter
	@Setter
	private String groupName;
}
