/*
 * Maps one participant's registration state, keyed by participant number, with conference, SIP
 * registration and device telemetry columns. It has no @Subselect or @Table, so Hibernate binds it
 * to the table or view the naming strategy derives from the entity name.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class RegisteredExtension {

    @Id
    @Column(name = "participant_no")
    private String participantNo;
    @Column(name = "conference_no")
    private String conferenceNo;
    @Column(name = "simulationon")
    private String simulationOn;
    @Column(name = "connected_ip_address")
    private String connectedIpAddress;
    @Column(name = "registeredstatus")
    private String registeredStatus;
    @Column(name = "transport")
    private String transport;
    @Column(name = "registrationexpiredon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime registrationExpiredOn;
    @Column(name = "conferencestatus")
    private String conferenceStatus;
    @Column(name = "user_agent")
    private String userAgent;
    @Column(name = "designation")
    private String designation;
    @Column(name = "device_id")
    private String deviceId;
    /**
     * Wrapper types here and below let null device readings map to null instead of failing.
     */
    @Column(name = "battery_percent")
    private Integer batteryPercentage;
    @Column(name = "rsrp_sim1")
    private Integer rsRpSim1;
    @Column(name = "rsrp_sim2")
    private Integer rsRpSim2;
    @Column(name = "device_lastupdated")
    private Long deviceLastUpdated;
}
