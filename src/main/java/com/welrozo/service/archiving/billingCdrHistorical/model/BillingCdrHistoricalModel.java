/*
 * Carries a JSON string together with a start epoch and an end epoch.
 */
package com.welrozo.service.archiving.billingCdrHistorical.model;

import lombok.Data;

@Data
public class BillingCdrHistoricalModel {

    private String jsonData;
    private Long startEpoch;
    private Long endEpoch;
}
