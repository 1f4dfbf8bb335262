/*
 * Loads user_widget rows with widget_type_id 11 as immutable entities via @Subselect, with no
 * legend, value or websocket columns. Any field added here needs its column added to the select
 * list too, because Hibernate reads it from the wrapped query.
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
@Subselect("select id, apiurl, dashboard_layout_type, chart_type, name, refresh_interval, code, widget_type_id, category,created_by,created_on,uuid from public.user_widget where widget_type_id = 11")
@Getter
@Setter
public class GraphTopologyView {

	@Id
	private Integer id;

	@Column(name = "apiurl", nullable = true)
	private String apiURL;

	@Column(name="chart_type")
	private String chartType;

	private String name;

	@Column(name = "refresh_interval")
	private Integer refreshInterval;

	private String code;

	/**
	 * Holds 11 for every row, as the subselect filters on it.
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
