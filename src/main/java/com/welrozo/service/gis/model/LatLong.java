package com.welrozo.service.gis.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * One corner of the area picked on the map ({"lat": .., "lng": ..}). Kept as text, since the
 * callers pass both values straight to repository queries that take String bounds.
 */
@Getter
@Setter
@ToString
public class LatLong {
   /**
    * No format or range check is made; both strings are kept exactly as given.
    */
   private String lat;
   private String lng;
}
