/*
 * Mutable holder of a widget's full configuration plus creator and creation-time fields, with
 * Lombok generating accessors, an empty constructor and one taking every field.
 */
package com.welrozo.service.telemetry.coralnms.widget.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes parameters in field declaration order, so reordering or inserting
 * fields changes its signature for every caller.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class WidgetModel {

    private Integer id;
    private String name;
    private String code;
    private String chartType;
    private String apiURL;
    private String thresholdLower;
    private String thresholdUpper;
    private Long sensor;
    private String sensorAttribute;
    private String location;
    private String legendField;
    private String valueField;
    private String columns;
    private String actions;
    private String legendFieldDataType;
    private String valueFieldDataType;
    private Integer widgetType;
    private Integer api;
    private Boolean showLegends;
    private Integer refreshInterval;
    private String imageName;
    private Integer width;
    private Integer height;
    private Double minValue;
    private Double maxValue;
    private String metricsName;
    private Integer metricsDataDuration;
    private Integer metricsDataDivision;
    private Boolean metricsInvertValue;
    private Boolean metricsInstanceName;
    private String category;
    /**
     * Boolean wrappers here stay null until set; Lombok names this accessor getIsDefaultDashboard.
     */
    private Boolean isDefaultDashboard;
    private Boolean enabled;
    private Boolean export;
    private String uuid;
    private String createdBy;
    /**
     * LocalDateTime carries no time zone or offset.
     */
    private LocalDateTime createdOn;

}
