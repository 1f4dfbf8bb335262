package com.welrozo.service.archiving.billingCdrHistorical.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Input model for CDR history queries.
 */
@Getter
@Setter
public class CdrHistoryInputModel {
    /**
     * Query range bounds; both are boxed and may be null when not supplied.
     */
    private Long startEpoch;
    private Long endEpoch;
}
