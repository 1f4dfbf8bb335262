/*
 * Groups lists of node clusters, WAns entities and routes into one object with Lombok getters and
 * setters; each list is null until set.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import com.welrozo.db.telephony.main.entity.NodeCluster;
import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.db.telephony.main.entity.WAns;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CoralConfigurationModel {
    private List<NodeCluster> nodes;
    private List<WAns> wAns;
    private List<Routes> routes;
}
