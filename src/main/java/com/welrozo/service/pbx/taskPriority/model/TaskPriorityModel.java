/*
 * Request and response body for the task priority endpoints, carrying an id, the priority label
 * and audit fields. In listAll output the id is a serial position, not the stored key.
 */
package com.welrozo.service.pbx.taskPriority.model;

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
public class TaskPriorityModel {

    private Integer id;

    private String taskPriority;

    private String createdBy;
    /**
     * Jackson reads and writes this timestamp as text in this pattern, with no zone and no
     * fraction of a second.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    private String updatedBy;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updatedOn;
}
