/*
 * Carries the JSON body for creating a task detail. Lombok generates accessors, equals, hashCode
 * and toString, and Jackson fills the fields, reading both timestamps as LocalDateTime.
 */
package com.welrozo.service.telemetry.main.taskDetails.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class TaskDetailsCreateModel {
    private Integer id;
    private Integer taskId;
    private String taskStats;
    private String statusUpdatedBy;
    /**
     * Expects a date and a 24-hour time with seconds, separated by a space; text using a T
     * separator does not match this pattern.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime statusUpdatedOn;
    private Boolean isDelay;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime changedCompletionOn;
    private String remarks;

}
