/*
 * Carries SmDp server settings; Lombok @Data generates its accessors.
 */
package com.welrozo.service.pbx.smDp.model;

import lombok.Data;

@Data
public class SmDpServerModel {
    private String domain;
    private String authType;
    private Object keyValue;
}
