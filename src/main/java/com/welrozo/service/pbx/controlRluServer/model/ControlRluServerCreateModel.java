/*
 * Request body for the create and update endpoints, holding one record's addresses, codes, flags,
 * ports and epoch counters. Lombok supplies getters and setters, and Jackson fills the fields by
 * name. All fields are wrapper types, so a field missing from the JSON stays null rather than
 * taking a primitive default.
 */
package com.welrozo.service.pbx.controlRluServer.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ControlRluServerCreateModel {

    private Integer id;
    private String ipAddress;
    private String virtualIp;
    private String rluCode;
    private Boolean ctrlWithCurrentServer;
    private String currentStatus;
    private Boolean rluStatus;
    private String macId;
    private String location;
    private Integer lastRegisTarIonEpoch;
    private Integer lastRecoveryEpoch;
    private Integer lastSubscriptionEpoch;
    /**
     * With this pattern the value is read and written as a date plus hours and minutes; text that
     * also carries seconds does not match and fails to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime recordUpdatedOn;
    private String virtualIpv6;
    private String fromIp;
    private String toIp;
    private Integer routerId;
    private Boolean preEmpt;
    private Boolean updateFlag;
    private String rluType;
    private String sgwIp;
    private String extraIp;
    private String subnet;
    private String msfIp;
    private String msfSgwIp;
    private String rluStatusIp;
    private Integer msfIpPort;
    private Integer msfSgwIpPort;
    private Integer trunkGatewayInService;
    private String volteIp;

}
