/*
 * Holds one task's data as a Lombok-generated bean, with accessors, equals, hashCode, toString and
 * empty and all-fields constructors. Jackson reads and writes each date-time field as text to
 * minute precision.
 */
package com.welrozo.service.telemetry.main.task.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The all-fields constructor takes its arguments in field declaration order, so reordering or
 * inserting fields changes that constructor for its callers.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TaskModel
{
	private Integer id;
	private String tasksName;
	private String taskDescription;
	private String taskType;
	private String taskPriority;
	private Integer assignedTo;
	/**
	 * This pattern has no seconds, so seconds are dropped on output and input must match the same
	 * form.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime expectedCompletionDate;
	private String assignedGroup;
	private String assignedUser;
	private String assignedUserDesignation;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime assignedOn;
	private String reviewer;
	private String reviewerDesignation;
	private String currentStats;
	/**
	 * A Boolean wrapper gets a getIsTaskCompleted accessor from Lombok, and may be null as well as
	 * true or false.
	 */
	private Boolean isTaskCompleted;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime taskCompletedOn;
	private String createdBy;
	private String createdByDesignation;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime createdOn;
	private String updatedBy;
	private String updatedByDesignation;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime updatedOn;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime changedCompletionOn;
	private Boolean isDelay;
	private String remarks;
	private String filePath;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	private LocalDateTime dueDate;
	
	public Boolean isDelayState;
	private String taskClosedBy;
}
