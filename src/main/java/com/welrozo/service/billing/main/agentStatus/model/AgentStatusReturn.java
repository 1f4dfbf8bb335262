/*
 * Holds a single username, through Lombok getters, setters and both an empty and an all-fields
 * constructor.
 */
package com.welrozo.service.billing.main.agentStatus.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AgentStatusReturn {
    private String username;
}
