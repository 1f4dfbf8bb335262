/*
 * Mutable holder of an agent's name, full name, string id and queue.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentTiersModel {
    private String name;
    private String agentFullName;
    private String id;
    private String queue;
}
