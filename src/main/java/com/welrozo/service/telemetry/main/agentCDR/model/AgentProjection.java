/*
 * Read-only query view of one distinct agent: login name and full name.
 */
package com.welrozo.service.telemetry.main.agentCDR.model;

public interface AgentProjection {
    String getAgentName();
    String getFullName();
}
