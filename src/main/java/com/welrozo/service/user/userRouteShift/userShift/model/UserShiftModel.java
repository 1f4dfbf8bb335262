/*
 * Links a user to a route, a shift and a zone by id, along with the matching names. It is the body
 * for the create, update and both unassign endpoints. The all-arguments constructor follows field
 * order, so reordering the fields changes its signature.
 */
package com.welrozo.service.user.userRouteShift.userShift.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserShiftModel {

    private Integer id;
    private String userId;
    private Integer routeId;
    private Integer shiftId;
    private Integer zoneId;
    private String zoneName;
    private String uuid;
    private String routeName;
    private String shiftName;
    private String userName;

}
