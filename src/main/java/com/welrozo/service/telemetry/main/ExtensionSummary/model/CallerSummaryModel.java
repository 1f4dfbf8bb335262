/*
 * Plain data holder for one caller's call counts and costs per category (intercom, local, STD, ISD
 * and total), with counts as Long and costs kept as text.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.model;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class CallerSummaryModel {
	String callerId;
	Long intercomCall;
	String intercomCost;
	Long localCall;
	String localCost;
	Long stdCall;
	String stdCost;
	Long isdCall;
	String isdCost;
	Long totalCall;
	String totalCost;
}
