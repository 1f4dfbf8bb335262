/*
 * Request body for /update/tier, carrying a queue, an agent and an Integer position that may be
 * null; Lombok generates accessors and constructors.
 */
package com.welrozo.service.coralApps.callcenter.queue.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class AgentPositionModel {
    private String queue;
    private String agent;
    private Integer position;
}
