/*
 * Holds one outbound gateway row: call counts per category as Long and their costs as Strings.
 * Lombok generates accessors, and the all-arguments constructor follows declared field order.
 */
package com.welrozo.service.telemetry.main.inOutgatewaySummary.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor

public class GatewayOutBoundModel {
	
	private String coralGateway;
	private Long intercomCall;
	private String intercomCost;
	private Long localCall;
	private String localCost;
	private Long stdCall;
	private String stdCost;
	private Long isdCall;
	private String isdCost;
	private Long totalCall;
	private String totalCost;
}
