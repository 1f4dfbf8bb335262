/*
 * Wraps one boolean telling whether a password change is required; it defaults to false.
 */
package com.welrozo.service.user.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RequiredChangePassword {

	private boolean requiredChangePassword;
}
