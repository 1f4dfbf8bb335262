/*
 * Same shape as UserDepartmentModel: a username with a department list and a department-name list,
 * kept as a separate Lombok bean.
 */
package com.welrozo.service.user.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserDepartmentNameModel {

	private String username;
	private List<String> department;
	private List<String> departmentName;
}
