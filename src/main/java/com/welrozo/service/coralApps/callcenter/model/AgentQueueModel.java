/*
 * Pairs a queue with an agent as two strings; Lombok generates both constructors, getters and
 * setters.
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
public class AgentQueueModel {
    private String queue;
    private String agent;
}
