/*
 * Exposes the rows of public.user_widget whose widget_type_id is 1 as a read-only entity loaded
 * through the embedded SQL query. Besides the shared widget columns, it selects legend and value
 * fields with their data types, the sensor attribute, the metrics name and duration, the category
 * and the web-socket flag.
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

@Entity
@Getter
@Setter
@Immutable
@Subselect("select id, apiurl, dashboard_layout_type,chart_type, legend_field, legend_field_data_type, "
        + "name, refresh_interval,sensor_attribute, value_field_data_type, value_field, code, "
        + "has_web_socket_update, widget_type_id, metrics_name, metrics_data_duration, category,"
        + "created_by,created_on,uuid from public.user_widget "
        + "where widget_type_id = 1")
public class LineChartView {
    /**
     * Every mapped field needs its column in the select list, because Hibernate reads from the
     * subquery's result. Adding a field without extending the query makes loading fail.
     */
    @Id
    private Integer id;
    @Column(name = "apiurl", nullable = true)
    private String apiURL;
    @Column(name = "chart_type")
    private String chartType;
    @Column(name = "legend_field")
    private String legendField;
    @Column(name = "legend_field_data_type")
    private String legendFieldDataType;
    private String name;
    @Column(name = "refresh_interval")
    private Integer refreshInterval;
    @Column(name = "sensor_attribute")
    private String sensorAttribute;
    @Column(name = "value_field_data_type")
    private String valueFieldDataType;
    @Column(name = "value_field")
    private String valueField;
    private String code;
    @Column(name = "has_web_socket_update")
    private Boolean hasWebSocketUpdate;
    /**
     * Always 1 for loaded rows, given the query's filter.
     */
    @Column(name = "widget_type_id")
    private Integer widgetType;
    @Column(name = "metrics_name")
    private String metricsName;
    @Column(name = "metrics_data_duration")
    private Integer metricsDataDuration;
    private String category;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "created_on")
    private LocalDateTime createdOn;
    private String uuid;
    @Column(name = "dashboard_layout_type")
    private String dashboardLayout;
}
