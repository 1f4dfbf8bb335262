/*
 * One entry of shift name, route id and user id. It has only getters and setters, so two entries
 * are equal only if they are the same object.
 */
package com.welrozo.service.user.userRouteShift.userShift.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RouteServiceModel2 {
    private String shiftName;
    private Integer routeId;
    private String userId;
}
