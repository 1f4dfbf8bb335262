/*
 * Lombok-generated getters and setters carry create and update bodies; update skips null fields.
 */
package com.welrozo.service.telemetry.main.discoverSubnet.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoverSubnetModel {
    private Long id;
    private String ip;
    private String ipType;
    private String location;
    private Integer subnet;
}
