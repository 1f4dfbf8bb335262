/*
 * Response row for one registered participant, filled by getList through the all-arguments
 * constructor from a RegisteredExtension view row.
 */
package com.welrozo.service.pbx.registeredExtension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class RegisteredExtensionModel {
    /**
     * Field order sets the parameter order of the Lombok all-arguments constructor, which getList
     * calls by position, so reordering same-typed fields would swap values without any compile
     * error.
     */
    private String participantNo;
    private String conferenceNo;
    private String simulationOn;
    private String connectedIpAddress;
    private String registeredStatus;
    private String transport;
    /**
     * Serialized as a date and time down to seconds, with no zone and no fraction.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime registrationExpiredOn;
    private String conferenceStatus;
    private String userAgent;
    private String designation;
    private String deviceId;
    private Integer batteryPercentage;
    private Integer rsRpSim1;
    private Integer rsRpSim2;
    private Long deviceLastUpdated;
}
