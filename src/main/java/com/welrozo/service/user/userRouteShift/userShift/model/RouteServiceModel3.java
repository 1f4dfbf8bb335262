/*
 * Request body for /routeFilter: a route id and a user id, plus a from/to window held as strings
 * in yyyy-MM-dd HH:mm form.
 */
package com.welrozo.service.user.userRouteShift.userShift.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

@Data
public class RouteServiceModel3 {
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private String fromDateTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private String toDateTime;
    private Integer routeId;
    private String userId;
}
