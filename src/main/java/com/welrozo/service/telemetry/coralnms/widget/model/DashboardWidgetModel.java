/*
 * Plain mutable holder of dashboard widget settings; Lombok generates a getter and setter per
 * field, and only the default constructor exists.
 */
package com.welrozo.service.telemetry.coralnms.widget.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DashboardWidgetModel {

    private Integer id;
    private String name;
    private String code;
    private String chartType;
    private Long sensor;
    private String legendFieldDataType;
    private String valueFieldDataType;
    private Integer widgetType;
    private Integer api;
    private Integer refreshInterval;
    private String imageName;
    private String category;
    /**
     * Boolean wrapper, so Lombok names the accessor getIsDefaultDashboard, and it stays null until
     * set.
     */
    private Boolean isDefaultDashboard;
    private String dashboardLayout;
    private Boolean enabled;
    private Boolean export;
    private Boolean hasWebSocketUpdate;
    private String dashboardGroup;

}
