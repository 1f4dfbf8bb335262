/*
 * Body for the create endpoint: one group's fields, including audit values and owner. Lombok
 * generates getters and setters for every field.
 */
package com.welrozo.service.user.userGroupMaster.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserGroupMasterModel {

	private Integer id;
	
	private String createdBy;

	private LocalDateTime createdOn;

	private String code;

	private Boolean active;
	
	private String description;

	private LocalDateTime updatedOn;

    private Long updatedBy;
    
    /**
     * Declared public, yet Lombok still generates accessors for this field and departmentCode.
     */
    public Integer areaId;
    
    public String departmentCode;
   
    private String groupOwner;
}
