/*
 * Carries one category-service record's id together with its severity for the severity dropdown.
 */
package com.welrozo.service.telemetry.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CategorySeverityModel {
    private Long id;
    private Integer severity;
}
