/*
 * Holds a task's fields as Jackson maps them to and from JSON, with Lombok's @Data generating the
 * getters, setters, equals, hashCode and toString.
 */
package com.welrozo.service.telemetry.main.task.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class TaskCreateModel {

    private Integer id;
    private String tasksName;
    private String taskDescription;
    private String taskType;
    private String taskPriority;
    private Integer assignedTo;
    /**
     * Each field annotated with this pattern is written and parsed as date plus hour and minute
     * text only, so seconds are not part of the JSON value.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime expectedCompletionDate;
    private String assignedGroup;
    private String assignedUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime assignedOn;
    private String reviewer;
    private String currentStats;
    /**
     * Boolean wrappers stay null when the JSON omits the value, unlike a primitive that would
     * default to false.
     */
    private Boolean isTaskCompleted;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime taskCompletedOn;
    private String createdBy;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime createdOn;
    private String updatedBy;
    private LocalDateTime updatedOn;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime changedCompletionOn;
    private Boolean isDelay;
    private String remarks;
    private String filePath;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime dueDate;
}
