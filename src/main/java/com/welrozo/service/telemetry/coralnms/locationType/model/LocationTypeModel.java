/*
 * Location type with a text id, a name and a zoom level that is 0 when not set.
 */
package com.welrozo.service.telemetry.coralnms.locationType.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationTypeModel {
    private String id;
    private String name;
    private int zoomLevel;
}
