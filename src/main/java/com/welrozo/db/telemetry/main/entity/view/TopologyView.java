/*
 * Exposes the user_widget rows whose widget_type_id is 3 as a read-only Hibernate entity. It holds
 * only the fields common to all widgets and no type-specific columns. The @Subselect fixes which
 * columns are read, and @Immutable keeps Hibernate from writing the entity back.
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
@Subselect("select id, apiurl, dashboard_layout_type,"
        + "chart_type, "
        + "name, refresh_interval, code, widget_type_id, "
        + "category,created_by,created_on,uuid from public.user_widget where widget_type_id = 3")
@Immutable
public class TopologyView {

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
    private String name;

    @Getter
    @Setter
    @Column(name = "refresh_interval")
    private Integer refreshInterval;


    @Getter
    @Setter
    private String code;

    /**
     * Equals 3 for each loaded row, given the where clause; the select list must name every mapped
     * column, so a new field needs its column added there.
     */
    @Getter
    @Setter
    @Column(name = "widget_type_id")
    private Integer widgetType;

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
