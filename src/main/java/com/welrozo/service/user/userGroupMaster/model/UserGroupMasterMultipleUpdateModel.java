/*
 * Body for the update endpoint. It has the same fields as UserGroupMasterModel except that id is a
 * list, so one request can target several groups.
 */
package com.welrozo.service.user.userGroupMaster.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserGroupMasterMultipleUpdateModel {
	
	/**
	 * No access modifier, but Lombok still generates getId and setId for this list.
	 */
	List<Integer> id;
	
	private String createdBy;

	private LocalDateTime createdOn;

	private String code;

	private Boolean active;
	
	private String description;

	private LocalDateTime updatedOn;

    private Long updatedBy;
    
    public Integer areaId;
    
    public String departmentCode;
   
    private String groupOwner;
	
}
