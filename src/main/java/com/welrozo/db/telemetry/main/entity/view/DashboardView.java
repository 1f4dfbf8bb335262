/*
 * Exposes user_widget rows with widget_type_id 9 as a read-only entity backed by the @Subselect
 * query. Unlike the chart views, it selects no apiurl, legend_field or value columns, but it adds
 * image, default-flag, export, enabled and group columns. Each field must name a column in that
 * select list, because Hibernate reads from the query as a derived table, and setter changes are
 * ignored on flush.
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
@Immutable
@Subselect("select id, chart_type, dashboard_layout_type, legend_field_data_type, name, refresh_interval, code, has_web_socket_update, widget_type_id, image_name, category, is_default_dashboard, export, enabled, dashboard_group,created_by,created_on,uuid from public.user_widget where widget_type_id = 9")
@Getter
@Setter
public class DashboardView {

	@Id
	private Integer id;

	@Column(name="chart_type")
	private String chartType;

	@Column(name = "legend_field_data_type")
	private String legendFieldDataType;

	private String name;

	@Column(name = "refresh_interval")
	private Integer refreshInterval;

	private String code;

	@Column(name = "has_web_socket_update")
	private Boolean hasWebSocketUpdate;

	/**
	 * Every loaded row carries 9 here, fixed by the where clause.
	 */
	@Column(name = "widget_type_id")
	private Integer widgetType;

	@Column(name = "image_name")
	private String imageName;

	private String category;

	@Column(name = "is_default_dashboard")
	private Boolean isDefaultDashboard;

	private Boolean export;

	private Boolean enabled;

	@Column(name = "dashboard_group")
	private String dashboardGroup;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_on")
	private LocalDateTime createdOn;

	private String uuid;

	@Column(name = "dashboard_layout_type")
	private String dashboardLayout;
}
