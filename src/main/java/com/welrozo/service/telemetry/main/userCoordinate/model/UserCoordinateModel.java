/*
 * Mutable holder for one user's coordinate and profile record. Lombok generates getters, setters,
 * a no-args constructor and an all-args constructor whose parameters follow field declaration
 * order, so reordering fields changes that constructor.
 */
package com.welrozo.service.telemetry.main.userCoordinate.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserCoordinateModel {

    private Integer id;
    private String uuid;
    private String username;
    private String extensionNumber;
    /**
     * Position is kept as text, so nothing here checks that it parses as a number.
     */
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
    private String bloodgroup;
    private String haddredd;
    /**
     * Lombok derives getOAddress and setOAddress from this name.
     */
    private String oAddress;
    private String pecname;
    private String pecnumber;
    private String secName;
    private String secnumber;
    private String meddetails;
    private String alias;
    private String direction;
    private String deviceType;
    private Integer registrationType;
    private String trainNumber;
    private Long radioLinkEpoch;
    /**
     * As a Boolean wrapper it may be null, and Lombok names its getter getRLinkStatus.
     */
    private Boolean rLinkStatus;
    private String deviceId;
}
