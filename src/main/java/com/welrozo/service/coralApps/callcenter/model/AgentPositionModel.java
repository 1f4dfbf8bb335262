/*
 * Carries queue, agent and position values; Lombok generates no-arg and all-field constructors
 * plus getters and setters.
 */
package com.welrozo.service.coralApps.callcenter.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class AgentPositionModel {
    private String queue;
    private String agent;
    private Integer position;
}
