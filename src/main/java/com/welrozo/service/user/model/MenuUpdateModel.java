/*
 * Pairs a list of menu ids with a single active flag.
 */
package com.welrozo.service.user.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MenuUpdateModel {

	private List<Integer> id;
	private Boolean isActive;

}
