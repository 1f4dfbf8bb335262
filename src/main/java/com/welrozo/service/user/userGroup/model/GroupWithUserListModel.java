/*
 * Bundles a list of group associations with a separate UserListModel list; Lombok supplies
 * accessors only.
 */
package com.welrozo.service.user.userGroup.model;

import com.welrozo.service.user.model.UserListModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GroupWithUserListModel {
	
	 private List<GroupUserAssociationModel> group;
	private List<UserListModel>userList;

}
