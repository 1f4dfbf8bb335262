/*
 * Carries one shift id, a from/to time window held as strings in yyyy-MM-dd HH:mm form, and a list
 * of route-and-user entries. @Data adds equals, hashCode and toString.
 */
package com.welrozo.service.user.userRouteShift.userShift.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.List;

import lombok.Data;

@Data
public class RouteServiceModel {
    private Integer shiftId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private String fromDateTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private String toDateTime;
    private List<RouteServiceModel2> routeServiceModel2;
}
