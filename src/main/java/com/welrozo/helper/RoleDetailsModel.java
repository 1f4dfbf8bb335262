/*
 * Mutable bean holding a role's description, Integer enabled value and shortcode, with Lombok
 * accessors and both constructors.
 */
package com.welrozo.helper;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The Class RoleDetailsModel.
 */
public @Getter @Setter @AllArgsConstructor @NoArgsConstructor class RoleDetailsModel {

	private String description;
	private Integer enabled;
	/** The shortcode. */
	private String shortcode;
}
