/*
 * Port validation request body holding an IP address and a port, with Lombok accessors.
 */
package com.welrozo.service.systemInfo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PortValidatorModel {
    private String ipAddress;
    private Integer portNumber;
}
