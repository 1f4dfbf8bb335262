/*
 * Holds two nullable Boolean flags, isWeekly and isYearly, with Lombok accessors.
 */
package com.welrozo.service.pbx.nonHoliday.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeleteListModel {

    private Boolean isWeekly;
    private Boolean isYearly;
}
