/*
 * Holds one user's coordinate and profile record as a mutable bean, with Lombok generating its
 * methods and a fixed Jackson text format applied only to the emergency timestamp.
 */
package com.welrozo.service.telemetry.main.userCoordinate.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so instances
 * with equal field values compare equal.
 */
@Data
public class EntityUserCoordinateModel {
    private Integer id;
    private String uuid;
    private String username;
    private String extensionNumber;
    private String geoX;
    private String geoY;
    private String data;
    private String extensionName;
    private String name;
    private String zone;
    private String department;
    private Long createdOn;
    private Long updatedOn;
    private String updatedBy;
    private Boolean connected;
    private String emergencyStatus;
    private String bloodGroup;
    private String hAddredd;
    private String oAddress;
    private String pecName;
    private String pecNumber;
    private String secName;
    private String secNumber;
    private String medDetails;
    private String alias;
    private String direction;
    private String deviceType;
    private Integer registrationType;
    private String trainNumber;
    private Long radioLinkEpoch;
    private Boolean rLinkStatus;
    private Integer rsRpSim1;
    private Integer rsRpSim2;
    private String deviceId;
    private Integer batteryPercentage;
    /**
     * Jackson reads and writes this as zone-less local time to whole seconds; text in another
     * layout fails to parse.
     */
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime emergencyCreatedOn;
    private String designation;
}
