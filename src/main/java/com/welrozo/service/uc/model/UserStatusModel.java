/*
 * Pairs a username with an Integer status, and Lombok generates only getters and setters.
 */
package com.welrozo.service.uc.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserStatusModel {
	private String username;
	private Integer userStatus;
}
