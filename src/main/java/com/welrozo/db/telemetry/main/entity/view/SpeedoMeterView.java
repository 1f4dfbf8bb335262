/*
 * Maps the user_widget rows whose widget_type_id is 13 to a read-only Hibernate entity, so a
 * speedometer widget is read with only the columns it uses. Hibernate runs the @Subselect text as
 * a derived table. It binds each selected column to the field with the matching @Column name, or
 * to the field's own name where none is given. @Immutable stops it from writing changes back.
 */
package com.welrozo.db.telemetry.main.entity.view;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

/**
 * Every mapped column must appear in this select list, because Hibernate reads the fields from the
 * subselect and not from user_widget itself; adding a field means adding its column here too. The
 * string pieces join with no space after dashboard_layout_type, which is still valid SQL because a
 * comma separates the names.
 */
@Entity
@Subselect("select id, apiurl, dashboard_layout_type,"
        + "chart_type, legend_field, legend_field_data_type, "
        + "name, refresh_interval, threshold_lower, threshold_upper, "
        + "value_field_data_type, value_field, code, height, image_name, "
        + "widget_type_id, metrics_name, metrics_data_duration, metrics_invert_value, "
        + "metrics_data_division, category,created_by,created_on,uuid from public.user_widget where widget_type_id = 13")
@Immutable
public class SpeedoMeterView {

    @Id
    @Getter
    @Setter
    private Integer id;
    @Getter
    @Setter
    @Column(name = "apiurl", nullable = true)
    private String apiURL;

    @Getter
    @Setter
    @Column(name = "chart_type")
    private String chartType;

    @Getter
    @Setter
    @Column(name = "legend_field")
    private String legendField;

    @Getter
    @Setter
    @Column(name = "legend_field_data_type")
    private String legendFieldDataType;

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    @Column(name = "refresh_interval")
    private Integer refreshInterval;

    /**
     * Both thresholds are held as text exactly as read from the row, so comparing them numerically
     * needs a parse first.
     */
    @Getter
    @Setter
    @Column(name = "threshold_lower")
    private String thresholdLower;

    @Getter
    @Setter
    @Column(name = "threshold_upper")
    private String thresholdUpper;

    @Getter
    @Setter
    @Column(name = "value_field_data_type")
    private String valueFieldDataType;

    @Getter
    @Setter
    @Column(name = "value_field")
    private String valueField;

    @Getter
    @Setter
    private String code;

    @Getter
    @Setter
    private Integer height;

    @Getter
    @Setter
    @Column(name = "image_name")
    private String imageName;

    /**
     * Holds 13 for every row this entity loads, because of the where clause.
     */
    @Getter
    @Setter
    @Column(name = "widget_type_id")
    private Integer widgetType;

    @Getter
    @Setter
    @Column(name = "metrics_name")
    private String metricsName;

    @Getter
    @Setter
    @Column(name = "metrics_data_duration")
    private Integer metricsDataDuration;

    @Getter
    @Setter
    @Column(name = "metrics_invert_value")
    private Boolean metricsInvertValue;

    @Getter
    @Setter
    @Column(name = "metrics_data_division")
    private Integer metricsDataDivision;

    @Getter
    @Setter
    private String category;

    @Getter
    @Setter
    @Column(name = "created_by")
    private String createdBy;

    @Getter
    @Setter
    @Column(name = "created_on")
    private LocalDateTime createdOn;

    @Getter
    @Setter
    private String uuid;

    @Getter
    @Setter
    @Column(name = "dashboard_layout_type")
    private String dashboardLayout;
    
}
