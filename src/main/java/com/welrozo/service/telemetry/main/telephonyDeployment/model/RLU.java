/*
 * Exposes an RLU code and its virtual IP through two getters.
 */
package com.welrozo.service.telemetry.main.telephonyDeployment.model;

public interface RLU {
	
	String getRluCode();
	String getVirtualIp();
}
