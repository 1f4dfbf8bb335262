/*
 * Holds a list of ids together with a single NodeClusterModel, so one data object goes with all
 * listed ids.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NodeClusterModelBulk {
    private List<Long> id;
    private NodeClusterModel data;
}
