package com.welrozo.service.telemetry.coralnms.location.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of the parent location dropdown.
 */
@Getter
@Setter
public class LocationParentModel {
    /**
     * Filled from the listed location's own id, not its parent's.
     */
    private Integer locationId;
    private String locationName;
    private String locationCode;
}
