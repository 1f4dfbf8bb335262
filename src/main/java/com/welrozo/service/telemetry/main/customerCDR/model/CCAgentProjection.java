/*
 * Read-only view exposing an agent identifier and that agent's full name.
 */
package com.welrozo.service.telemetry.main.customerCDR.model;

public interface CCAgentProjection {
	String getCcAgent();
    String getAgentFullName();
}
