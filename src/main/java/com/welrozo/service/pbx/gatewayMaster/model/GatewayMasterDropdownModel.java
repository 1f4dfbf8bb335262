/*
 * Carries a subset of gateway fields (id, group, code, type, name, range and dial string), with
 * getters and setters generated by Lombok.
 */
package com.welrozo.service.pbx.gatewayMaster.model;

import lombok.Getter;
import lombok.Setter;

@Getter @Setter
public class GatewayMasterDropdownModel {
    private Integer id;
    private String gwGroup;
    private String gwCode;
    private String gwType;
    private String gwName;
    private String gwRange;
    private String dialString;
}
