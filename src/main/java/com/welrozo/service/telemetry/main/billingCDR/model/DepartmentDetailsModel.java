/*
 * Holds one call row tagged with its department, with cost and start time kept as text; the
 * all-arguments constructor takes fields in declaration order, so reordering them changes its
 * signature.
 */
package com.welrozo.service.telemetry.main.billingCDR.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class DepartmentDetailsModel {

    private Long id;
    private String departmentCode;
    private String departmentName;
    private String callerIdNumber;
    private String destinationNumber;
    private String callType;
    private String coralCallDirection;
    private String talkDuration;
    private String cost;
    private String startEpoch;
    private Long pulse;

}
