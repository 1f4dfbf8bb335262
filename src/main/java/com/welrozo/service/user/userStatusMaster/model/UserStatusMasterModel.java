/*
 * Request body for creating and updating a status; the service sets audit fields itself and reads
 * only id, description and roleId.
 */
package com.welrozo.service.user.userStatusMaster.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserStatusMasterModel {

	private Integer id;
	private LocalDateTime createdOn;
	private String createdBy;
	private LocalDateTime updatedOn;
	private String updatedBy;
	private String description;
	private Integer roleId;

}
