/*
 * User details tied to a queue position, with Lombok accessors plus empty and all-field
 * constructors.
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
public class AgentUserModel {

    /**
     * Primitive int, so an instance built with the empty constructor has id 0, not null.
     */
    private int     id;
    private String  userName;
    private String  queue;
    private Integer position;
    private String  description;
    private String  emailId;
    private String  contactNo;
}
