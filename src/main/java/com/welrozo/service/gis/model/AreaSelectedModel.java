/*
 * Request body for an area broadcast: two rectangle corners plus an optional department filter.
 */
package com.welrozo.service.gis.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class AreaSelectedModel {
   private LatLong _northEast;
   private LatLong _southWest;
   private String department;
}
