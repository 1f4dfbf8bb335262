/*
 * Carries department data between callers and the service: Lombok generates accessors, createdOn
 * is written in JSON as "yyyy-MM-dd HH:mm:ss", and contactNo holds the department's emergency
 * communication number.
 */
package com.welrozo.service.pbx.department.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DepartmentModel {
	private Integer id;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	private String description;
	private String code;
	private String companyCode;
	private String floor;
	private String color;
	private String departmentPriority;
	private Integer serialNo;
	private String contactNo;
}
