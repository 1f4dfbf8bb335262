/*
 * Mutable bean carrying the settings for creating an agent; Lombok supplies getters and setters,
 * and the implicit empty constructor is the only one.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentCreateModel {
    
    private Integer id;
    private String name;
    private String type;
    private String contact;
    private String instanceId;
    private String agentFullName;
    private String defaultQueue;
    private String dialingStatus;
    private Integer maxNoAnswer;
    private Integer wrapUpTime;
    private Integer rejectDelayTime;
    private Integer busyDelayTime;
    private Integer noAnswerDelayTime;
    /**
     * Wrapper Boolean, so an unset value stays null rather than false.
     */
    private Boolean isOnDemand;

}
