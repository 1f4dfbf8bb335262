/*
 * Carries one SNMP rule between the JSON API and SNMPRulesService, with Lombok generating its
 * getters and setters; the service copies it field by field to and from the SNMPRules entity.
 */
package com.welrozo.service.telemetry.main.snmpRules.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SNMPRulesModel {

    private String id;

    private String rulePriority;

    private String serviceCode;

    private String trapId;

    private String trapIdType;

    private String successVariable;

    private String successValue;

    private String successServiceCodeVariable;

    private String failureServiceCodeVariable;

    private String successServiceCodeValue;

    private String failureServiceCodeValue;

    private Integer severity;

    private Integer slot;

    private String alias;

    private String statusDetailSuccess;

    private String statusDetailFailure;

    private Long snmpVersion;

    private String createdBy;

    /**
     * Sent and read as yyyy-MM-dd HH:mm:ss text; create and update ignore the incoming value and
     * set or keep the stored one.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

}
