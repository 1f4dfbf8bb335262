/*
 * Carries password policy settings between the HTTP layer and the service; Lombok generates a
 * getter and setter for every field, and the service copies these values to and from the stored
 * PasswordConfig entity.
 */
package com.welrozo.service.user.passwordConfig.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PasswordConfigModel {
	private Integer id;
	private String createdBy;
	private LocalDateTime createdOn;
	private LocalDateTime updatedOn;
	private String updatedBy;

	private Integer maxAttempt;
	private Boolean pwdComplication;
	private Integer lastLogin;
	private Integer expiredCredential;
	private Integer pwdChangeHistory;
	private Integer acceptLastPassword;
	private Boolean singleLogin;
	private Integer pwdChangeNotice;
	private Integer idealTimeout;
	private Boolean defaultPwd;
	
}
