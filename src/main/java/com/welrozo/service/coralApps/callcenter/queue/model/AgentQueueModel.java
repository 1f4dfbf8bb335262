/*
 * Request body for /create/tier, naming a queue and agent; Lombok generates accessors and both
 * constructors.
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
public class AgentQueueModel {
    private String queue;
    private String agent;
}
