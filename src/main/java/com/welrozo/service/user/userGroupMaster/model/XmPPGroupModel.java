/*
 * Pairs a group name with a list of user names; Lombok adds no-arg and all-args constructors.
 */
package com.welrozo.service.user.userGroupMaster.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class XmPPGroupModel {
	
	private String groupName;
	private List<String> users;
	
	/**
	 * Starts with an empty mutable user list, so callers can add members without a null check.
	 */
	public XmPPGroupModel (String groupName) {
		this.groupName = groupName;
		this.users = new ArrayList<String>();
	}

}
