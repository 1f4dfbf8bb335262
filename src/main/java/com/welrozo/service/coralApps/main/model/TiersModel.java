/*
 * Mutable tier entry binding an agent to a queue with level, position, state, extension, contact
 * and record flag.
 */
package com.welrozo.service.coralApps.main.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TiersModel {
    private Integer id;
    private String agent;
    private String queue;
    private Integer level;
    private String state;
    private Integer position;
    private String extension;
    private String contact;
    private Boolean record;

}
