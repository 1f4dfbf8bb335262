/*
 * Summary row for one user: a Long id, username, description, extension and user type, as a Lombok
 * bean with both constructors.
 */
package com.welrozo.service.user.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserListModel {

	private Long id;
	private String username;

	private String description;

	private String extension;
	
	private String userType;
}
