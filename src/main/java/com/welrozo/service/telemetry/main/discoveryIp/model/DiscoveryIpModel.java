/*
 * Pairs IP addresses with locations by list index, all created under one shared category.
 */
package com.welrozo.service.telemetry.main.discoveryIp.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoveryIpModel {
	private List<String> location;
    private List<String> ipAddress;
    private String category;

}
