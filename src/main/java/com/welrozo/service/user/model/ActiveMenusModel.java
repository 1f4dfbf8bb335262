/*
 * A mutable bean with Lombok-generated getters and setters that carries one menu's display
 * details, access flags and active state.
 */
package com.welrozo.service.user.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ActiveMenusModel {
	private String icon;
	private String key;
	private String menuName;
	private String url;
	private Boolean productionReady;
	private Boolean creation;
	private Boolean updation;
	private Boolean read;
	private Boolean deletion;
	private String menuGroupName;
	private Boolean isActive;
}
