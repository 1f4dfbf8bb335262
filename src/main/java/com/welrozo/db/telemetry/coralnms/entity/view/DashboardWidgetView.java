/*
 * Maps a read-only Hibernate entity onto a subselect of coralnms.widget rows whose widget_type_id
 * is 9 and whose dashboard_group matches an id in public.dashboardgroup. The inner join drops
 * widgets that have no matching group. Each field reads one column of that select by name, so any
 * new field also needs its column added to the SELECT list. Because of @Immutable, Hibernate
 * issues no updates for changed instances, even though Lombok generates setters.
 */
package com.welrozo.db.telemetry.coralnms.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;
import org.hibernate.annotations.Immutable;

@Getter
@Setter
@Entity
@Immutable
@Subselect("SELECT w.dashboard_layout_type, w.id, w.name, w.code, w.chart_type, w.sensor_id, w.legend_field_data_type, w.value_field_data_type, w.widget_type_id, w.api_id, w.refresh_interval, w.image_name, w.category, w.is_default_dashboard, w.enabled, w.export, w.has_web_socket_update, w.dashboard_group " +
        "FROM coralnms.widget w " +
        "JOIN public.dashboardgroup dg ON w.dashboard_group = dg.id " +
        "WHERE w.widget_type_id = 9")
public class DashboardWidgetView {

    @Id
    private Integer id;

    private String name;
    private String code;
    @Column(name = "chart_type")
    private String chartType;
    /**
     * The sensor id is kept as a plain Long rather than an association, so reading a row never
     * loads a sensor.
     */
    @Column(name = "sensor_id")
    private Long sensor;
    @Column(name = "legend_field_data_type")
    private String legendFieldDataType;
    @Column(name = "value_field_data_type")
    private String valueFieldDataType;
    @Column(name = "widget_type_id")
    private Integer widgetType;
    @Column(name = "api_id")
    private Integer api;
    @Column(name = "refresh_interval")
    private Integer refreshInterval;
    @Column(name = "image_name")
    private String imageName;
    @Column(name = "category")
    private String category;
    @Column(name = "is_default_dashboard")
    private Boolean isDefaultDashboard;
    private Boolean enabled;
    private Boolean export;
    @Column(name = "has_web_socket_update")
    private Boolean hasWebSocketUpdate;
    /**
     * This column is the join key against dashboardgroup.id, but it is mapped here as a String.
     */
    @Column(name = "dashboard_group")
    private String dashboardGroup;
    @Column(name = "dashboard_layout_type")
    private String dashboardLayout;


}
