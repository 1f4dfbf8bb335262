/*
 * Exposes the user_widget rows whose widget_type_id is 5 as a read-only Hibernate entity. It
 * carries the table widget's column list alongside the common widget fields. Hibernate reads it
 * through the @Subselect and, because it is @Immutable, does not write it back.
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
        + "chart_type, columns, "
        + "name, refresh_interval, code, widget_type_id, "
        + "category,created_by,created_on,uuid from public.user_widget where widget_type_id = 5")
@Immutable
public class TableView {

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

    /**
     * Read as one string from the columns column; the entity does no parsing of it.
     */
    @Getter
    @Setter
    private String columns;

    @Getter
    @Setter
    @Column(name = "refresh_interval")
    private Integer refreshInterval;

    @Getter
    @Setter
    private String code;

    /**
     * Equals 5 for each loaded row, given the where clause; any new field also needs its column in
     * the select list.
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
