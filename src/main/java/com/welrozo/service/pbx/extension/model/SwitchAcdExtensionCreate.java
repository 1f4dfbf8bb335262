/*
 * Input for creating an ACD extension, with the same schedule, class-of-service and queue settings
 * as FXOCodeModel but under different names, such as isSun and failOver, and with different types.
 */
package com.welrozo.service.pbx.extension.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SwitchAcdExtensionCreate {
    private String extension;
    private String data;
    private String strategy;
    private String failOver;
    private Boolean isSun;
    private Boolean isMon;
    private Boolean isTue;
    private Boolean isWed;
    private Boolean isThu;
    private Boolean isFri;
    private Boolean isSat;
    private String chimePath;
    /**
     * This is an Integer here, while FXOCodeModel stores the chime interval as a String.
     */
    private Integer chimeInterval;
    private Boolean isExtensionBasedAcd;
    /**
     * The times are plain strings with no format enforced, unlike FXOCodeModel's HH:mm LocalTime
     * fields.
     */
    private String fromTime;
    private String toTime;
    private String timezone;
    private Boolean autoLift;
    private String dayInboundCos;
    private String nightInboundCos;
    private String dayOutboundCos;
    private String nightOutboundCos;
    private String nonworkingApp;
    private String nonworkingData;
    private String overrideMoh;
    private Integer ringTime;
    private String didNumber;
}
