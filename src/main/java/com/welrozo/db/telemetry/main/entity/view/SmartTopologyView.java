/*
 * Read-only entity over public.user_widget rows whose widget_type_id is 12, selecting the same
 * widget columns as SeverPaginatedTableView except columns, plus image_name.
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
@Subselect("select id, apiurl, dashboard_layout_type,chart_type, name, refresh_interval, code, widget_type_id, category, image_name,created_by,created_on,uuid from public.user_widget where widget_type_id = 12")
@Getter
@Setter
public class SmartTopologyView {
	@Id
	private Integer id;

	@Column(name = "apiurl", nullable = true)
	private String apiURL;

	@Column(name = "chart_type")
	private String chartType;

	private String name;

	@Column(name = "refresh_interval")
	private Integer refreshInterval;

	private String code;

	/**
	 * Always 12 for loaded rows, since the Subselect filters on this column.
	 */
	@Column(name = "widget_type_id")
	private Integer widgetType;

	private String category;
	/**
	 * image_name is selected only for this widget type; no other view here reads it.
	 */
	@Column(name = "image_name")
	private String imageName;

	@Column(name="created_by")
	private String createdBy;
	
	@Column(name="created_on")
	private LocalDateTime createdOn;
	
	private String uuid;
	
	@Column(name = "dashboard_layout_type")
	private String dashboardLayout;
}
