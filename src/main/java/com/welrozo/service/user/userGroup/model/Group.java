/*
 * Holds a group name with its users as strings; Lombok generates accessors and both constructors.
 */
package com.welrozo.service.user.userGroup.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Group {
	private String groupName;
	private List<String>users;
}
