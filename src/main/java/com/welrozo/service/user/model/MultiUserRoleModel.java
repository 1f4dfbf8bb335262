/*
 * Groups a list of user ids with a list of role ids under one primitive id, which defaults to 0.
 */
package com.welrozo.service.user.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class MultiUserRoleModel {
	private int id;
	private List<Integer> userId;
	private List<Integer> roleId;
	
}
