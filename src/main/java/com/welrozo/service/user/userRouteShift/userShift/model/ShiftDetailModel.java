/*
 * Groups a user's position, kept as latitude and longitude strings, with the shift time, route and
 * zone data tied to that user, plus an id and a uuid.
 */
package com.welrozo.service.user.userRouteShift.userShift.model;

import com.welrozo.service.user.userRouteShift.shiftTime.model.ShiftTimeModel;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShiftDetailModel {
    private Integer id;
    private String userId;
    private String userLat;
    private String userLong;
    private ShiftTimeModel shiftData;
    private RouteModel routeData;
    private ZoneUserData zoneData;
    private String uuid;
}
