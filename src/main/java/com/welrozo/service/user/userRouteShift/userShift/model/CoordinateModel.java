package com.welrozo.service.user.userRouteShift.userShift.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One point of a route or zone, as strings.
 */
@Getter
@Setter
public class CoordinateModel {
    /**
     * Kept as text; nothing here parses them or checks their range.
     */
    private String latitude;
    private String longitude;
}
