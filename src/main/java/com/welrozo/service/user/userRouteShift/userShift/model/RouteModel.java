package com.welrozo.service.user.userRouteShift.userShift.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A route with its points; description carries the route type.
 */
@Getter
@Setter
public class RouteModel {
    private Integer id;
    private String name;
    private String description;
    /**
     * Points kept in list order; this class sets no minimum count.
     */
    private List<CoordinateModel> coordinates;
}
