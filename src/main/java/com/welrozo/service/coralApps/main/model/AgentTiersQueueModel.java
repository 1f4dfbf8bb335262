/*
 * Mutable bean linking an agent's id and names to a queue, with position, contact and record flag.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentTiersQueueModel {

    private Integer id;
    private String agentFullName;
    private String name;
    private String queue;
    private Integer position;
    private String contact;
    private Boolean record;
}
