/*
 * Carries designation fields between request bodies and the service, with a Lombok getter and
 * setter for each field.
 */
package com.welrozo.service.pbx.designation.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DesignationModel {

    private Integer id;
    private String createdBy;
    private LocalDateTime createdOn;
    private String description;
    private String code;
    private Boolean active;
}
