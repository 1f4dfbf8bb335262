/*
 * Flat record pairing one menu's name, id, URL path, description and icon with its sequence and
 * product, as a Lombok bean.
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
public class MenuAndMenuGroupModel {
	private String menuName;
	private int menuId;
	private String urlPath;
	private String description;
	private String icon;
	private Integer sequence;
	private String product;
}
