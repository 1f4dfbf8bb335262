/*
 * Carries a user widget between JSON requests and responses, with Lombok generating the accessors.
 * The same shape serves as create input, as update input where null fields mean leave unchanged,
 * and as list output. The widgetType field holds only a type id, and createdOn is written as
 * yyyy-MM-dd HH:mm:ss.
 */
package com.welrozo.service.telemetry.main.userWidget.master.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserWidgetModel {

    private Integer id;

    private String apiURL;

    private String chartType;

    private String legendField;

    private String legendFieldDataType;

    private String name;

    private Integer refreshInterval;

    private String sensorAttribute;

    private String valueFieldDataType;

    private String valueField;

    private String code;

    private Boolean hasWebSocketUpdate;

    private Integer widgetType;

    private String metricsName;

    private Integer metricsDataDuration;

    private String category;
    private String uuid;

    private String createdBy;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    private String dashboardLayout;
    private Boolean enabled;
}
