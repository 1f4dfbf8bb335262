/*
 * Holds one inbound gateway row: call counts as Long, ring and talk times as Strings. Lombok's
 * all-arguments constructor takes values in declared field order.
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
public class GatewayInBoundModel {

private String coralInboundGateway;
private Long totalCall;
private Long answered;
private Long unAnswered;
private String ringDuration;
private String avgRingDuration;
private String talkDuration;
private String avgCallDuration;

}
