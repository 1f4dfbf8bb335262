/*
 * Lombok @Data gives this user point accessors, equals, hashCode and toString; coordinates stay as
 * strings.
 */
package com.welrozo.service.telemetry.main.userCoordinate.model;

import lombok.Data;

@Data
public class UserPointModel {
    private String userId;
    private String latitude;
    private String longitude;
    private String colorCode;
    private Integer rsRpSim1;
    private Integer rsRpSim2;
}
