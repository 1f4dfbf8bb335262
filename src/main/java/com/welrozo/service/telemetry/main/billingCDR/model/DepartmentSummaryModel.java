/*
 * Holds per-department call counts and costs for intercom, local, STD and ISD calls plus totals,
 * all kept as strings, so numbers must be formatted by whatever fills them.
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
public class DepartmentSummaryModel {

    private String departmentCode;
    private String departmentName;
    private String callerIdNumber;
    private String intercomCall;
    private String intercomCost;
    private String localCall;
    private String localCost;
    private String stdCall;
    private String stdCost;
    private String isdCall;
    private String isdCost;
    private String totalCall;
    private String totalCost;

}
