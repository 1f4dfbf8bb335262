/*
 * Wraps a single gateway string, and its only constructor takes that value.
 */
package com.welrozo.service.telemetry.main.billingCDR.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class BillingCDRGatewayModel {
    private String gateway;
}
