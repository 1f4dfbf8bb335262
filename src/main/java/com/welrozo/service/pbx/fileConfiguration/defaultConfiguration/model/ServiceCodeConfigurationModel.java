/*
 * Pairs a service code name with a value of any type, and Lombok generates its accessors.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ServiceCodeConfigurationModel {

    private String serviceCode;
    private Object value;
}
