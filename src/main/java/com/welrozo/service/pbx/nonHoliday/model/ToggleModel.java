/*
 * Pairs a record id with a nullable Boolean isActive value through Lombok.
 */
package com.welrozo.service.pbx.nonHoliday.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ToggleModel {

    private Integer id;
    private Boolean isActive;
}
