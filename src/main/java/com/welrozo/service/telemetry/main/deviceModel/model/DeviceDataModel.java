/*
 * Carries device model fields between the HTTP layer and DeviceModelService, in both directions.
 */
package com.welrozo.service.telemetry.main.deviceModel.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceDataModel {
    private Integer id;
    private String uuid;
    private String productClass;
    private String manufacturer;
    private String oui;
    private String formCode;
}
