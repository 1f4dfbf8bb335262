/*
 * Links one group's id and name to its UserListModel entries; Lombok generates getters and
 * setters.
 */
package com.welrozo.service.user.userGroup.model;

import com.welrozo.service.user.model.UserListModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GroupUserAssociationModel {

	private Integer id;
	private String groupName;
	private List<UserListModel> userList;

}
