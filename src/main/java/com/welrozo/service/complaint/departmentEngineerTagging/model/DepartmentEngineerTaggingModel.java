/*
 * Mutable data holder for one department-engineer tagging entry; Lombok generates a getter and
 * setter for each field.
 */
package com.welrozo.service.complaint.departmentEngineerTagging.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DepartmentEngineerTaggingModel {
    private Integer id;
    private String createdBy;
    private LocalDateTime createdOn;
    private String department;
    private Long deptId;
    private String userId;
    private Boolean isDisabled;
}
