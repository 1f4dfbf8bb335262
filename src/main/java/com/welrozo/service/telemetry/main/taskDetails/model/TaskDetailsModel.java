/*
 * Holds task-detail data for the update endpoint. Lombok generates accessors, equals, hashCode and
 * toString, plus an all-fields and a no-argument constructor. Unlike the create model, it adds
 * statusUpdatedByDesignation and keeps both timestamps as plain strings.
 */
package com.welrozo.service.telemetry.main.taskDetails.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Data
@Getter
@Setter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class TaskDetailsModel {
    private Integer id;
    private Integer taskId;
    private String taskStats;
    private String statusUpdatedBy;
    private String statusUpdatedByDesignation;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String statusUpdatedOn;
    private Boolean isDelay;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private String changedCompletionOn;
    private String remarks;
}
