/*
 * Exposes the rows of public.user_widget whose widget_type_id is 10 as a read-only entity:
 * Hibernate loads it through the embedded SQL query, and @Immutable keeps changes from being
 * written back.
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
@Subselect("select id, apiurl, dashboard_layout_type, chart_type, name, refresh_interval, code, widget_type_id,"
        + "created_by,created_on,uuid from public.user_widget "
        + "where widget_type_id = 10")
public class IframeView {
    @Id
    private Integer id;
    @Column(name = "apiurl")
    private String apiURL;
    @Column(name = "chart_type")
    private String chartType;
    private String name;
    @Column(name = "refresh_interval")
    private Integer refreshInterval;
    private String code;
    /**
     * Always 10 for loaded rows, given the query's filter.
     */
    @Column(name = "widget_type_id")
    private Integer widgetType;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "created_on")
    private LocalDateTime createdOn;
    private String uuid;
    @Column(name = "dashboard_layout_type")
    private String dashboardLayout;
}
