/*
 * Describes one role: a primitive id, a description, nullable enabled and star flags, role text
 * and a short code, as a Lombok bean.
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
public class RoleModel {
	private int id;
    private String description;
    private Boolean enabled;
    private Boolean star;
	private String roles;
	private String shortCode;
}
