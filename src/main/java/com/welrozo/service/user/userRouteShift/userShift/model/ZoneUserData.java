/*
 * JSON form of a zone: id, code, name, description, shape type, creation time as second-precision
 * text, and its outline as a list of latitude and longitude string points kept in list order.
 */
package com.welrozo.service.user.userRouteShift.userShift.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A zone with its outline; shapeId carries the zone type.
 */
@Getter
@Setter
public class ZoneUserData {
    private Integer id;
    private String code;
    private String name;
    private String description;
    private String shapeId;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private List<CoordinateModel> coordinates;
}
