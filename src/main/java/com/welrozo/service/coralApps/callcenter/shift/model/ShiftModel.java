/*
 * Shift record with id, name and start and end times kept as plain strings; Lombok supplies
 * accessors and constructors.
 */
package com.welrozo.service.coralApps.callcenter.shift.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ShiftModel {

    private Integer id;
    private String fromTime;
    private String toTime;
    private String shiftName;
}
