/*
 * Request body for creating and updating these widgets; update treats null fields as unchanged,
 * and create ignores id, uuid, createdBy, createdOn and widgetType.
 */
package com.welrozo.service.telemetry.main.userWidget.graphTopologNoLeaf.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GraphTopologyNoLeafModel {

    private Integer id;

    private String apiURL;
    private String chartType;
    private String name;
    private Integer refreshInterval;
    private String code;
    private Integer widgetType;
    private String category;

    private String uuid;
    private String createdBy;
    private LocalDateTime createdOn;

    private String dashboardLayout;
}
