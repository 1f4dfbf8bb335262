/*
 * Holds an agent's status string and call counters, exposed through Lombok getters and setters.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentModel {
    private String status;
    /**
     * Integer counters stay null, not zero, until set.
     */
    private Integer totalOffered;
    private Integer totalAnswered;
    private Integer totalNoAnswered;
    private Integer totalDialed;
    private Integer totalConnected;
    private Integer totalNotConnected;
}
