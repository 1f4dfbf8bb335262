/*
 * Pairs a MonitorService code with its service name for the service dropdown.
 */
package com.welrozo.service.telemetry.main.categoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ServicesCodeModel {
    private String serviceCode;
    private String serviceName;
}
