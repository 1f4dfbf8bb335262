/*
 * Read-only entity over public.user_widget rows whose widget_type_id is 4, so every loaded row has
 * widgetType 4; because of Immutable, changes made through the setters are not written back.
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
@Subselect("select id, apiurl, dashboard_layout_type,chart_type, columns, name, refresh_interval, code, widget_type_id, category,created_by,created_on,uuid from public.user_widget where widget_type_id = 4")
@Getter
@Setter
public class SeverPaginatedTableView {
	/**
	 * The key is the user_widget id itself, so it stays the same across fetches, unlike the
	 * row_number ids of the interval views.
	 */
	@Id
	private Integer id;

	@Column(name = "apiurl", nullable = true)
	private String apiURL;

	@Column(name = "chart_type")
	private String chartType;

	private String name;
	/**
	 * columns is read as one string; any structure inside it is left to callers.
	 */
	private String columns;

	@Column(name = "refresh_interval")
	private Integer refreshInterval;

	private String code;

	@Column(name = "widget_type_id")
	private Integer widgetType;

	private String category;

	@Column(name="created_by")
	private String createdBy;
	
	@Column(name="created_on")
	private LocalDateTime createdOn;
	
	private String uuid;
	
	@Column(name = "dashboard_layout_type")
	private String dashboardLayout;
}
