/*
 * Holds an id, audit fields, one Long user value and a list of Long group values; Lombok generates
 * accessors and both constructors.
 */
package com.welrozo.service.user.userGroup.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserGroupModel {
	
	private Integer id;
	private String createdBy;
	private LocalDateTime createdOn;
	private LocalDateTime updatedOn;
	private String updatedBy;
	private Long users;
	/**
	 * Package-private, unlike the other fields, yet the class-level Lombok annotations still give
	 * it a getter and setter.
	 */
	List<Long>group ;

}
