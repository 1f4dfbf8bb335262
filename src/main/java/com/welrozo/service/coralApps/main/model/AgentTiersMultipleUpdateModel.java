/*
 * Pairs a list of names with a single queue, level, position and reportingHead value.
 */
package com.welrozo.service.coralApps.main.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentTiersMultipleUpdateModel {

    private List<String> name;
    private String queue;
    private Integer level;
    private Integer position;
    private String reportingHead;
}
