/*
 * Exposes the rows of public.user_widget whose widget_type_id is 6 as a read-only entity loaded
 * through the embedded SQL query. Besides the shared widget columns, it selects legend and value
 * fields with their data types, the show_legends flag, the actions text, the category and the
 * web-socket flag.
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
@Subselect("select id, apiurl, dashboard_layout_type,chart_type, legend_field, legend_field_data_type, name, "
        + "refresh_interval, value_field_data_type, value_field, code, has_web_socket_update, "
        + "show_legends, actions, widget_type_id, category,"
        + "created_by,created_on,uuid from public.user_widget "
        + "where widget_type_id = 6")
public class PieChartView {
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
    @Column(name = "value_field_data_type")
    private String valueFieldDataType;
    @Column(name = "value_field")
    private String valueField;
    private String code;
    /**
     * Boolean wrappers rather than primitives, so a NULL column loads as null instead of failing.
     */
    @Column(name = "show_legends")
    private Boolean showLegends;
    private String actions;
    @Column(name = "has_web_socket_update")
    private Boolean hasWebSocketUpdate;
    /**
     * Always 6 for loaded rows, given the query's filter.
     */
    @Column(name = "widget_type_id")
    private Integer widgetType;
    private String category;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "created_on")
    private LocalDateTime createdOn;
    private String uuid;
    @Column(name = "dashboard_layout_type")
    private String dashboardLayout;
}
