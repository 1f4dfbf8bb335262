/*
 * Read-only query view of one distinct queue: its identifier and name.
 */
package com.welrozo.service.telemetry.main.agentCDR.model;

public interface QueueProjection {
    String getQueue();
    String getQueueName();
}
