/*
 * Plain data holder with Lombok getters, setters, an empty constructor and an all-field
 * constructor.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class AgentContactModel {
    /**
     * Field order here fixes the parameter order of the all-argument constructor.
     */
    private Integer id;
    private String  agentName;
    private String  newContact;
    private String  newCallTimeout;
    private Boolean record;
}
