/*
 * Holds one discovered IP for listing, with timestamps pre-rendered as strings and per-address
 * success and failure counts.
 */
package com.welrozo.service.telemetry.main.discoveryIp.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DiscoveredIpListModel {
	private String ipAddress;
    private String location; 
    private Boolean isAlive;
    private String lastSeen; 
    private String discoveryTime;
    private Long successCount;
    private Long failCount;
    private Boolean inUse ;
}
