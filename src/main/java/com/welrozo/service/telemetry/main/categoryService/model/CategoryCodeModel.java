package com.welrozo.service.telemetry.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of the category-code dropdown, built from a category's code and description.
 */
@Getter
@Setter
public class CategoryCodeModel {
    /**
     * Set from the category's code in getAllCategoryCode.
     */
    private String categoryCode;
    /**
     * Set from the category's description, not a separate name field.
     */
    private String categoryName;
}
