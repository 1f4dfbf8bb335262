/*
 * Carries a task type and its audit fields between JSON bodies and the service, with Lombok
 * accessors and constructors; dates use the yyyy-MM-dd HH:mm:ss form, and id is a stored key on
 * update but a running position in listAll output.
 */
package com.welrozo.service.pbx.taskType.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TaskTypeModel {
	private Integer id;
	private String taskType;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	private String updatedBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;
}
