/*
 * Maps each user_widget row whose widget_type_id is 8 to a read-only Hibernate entity, built from
 * the SQL in @Subselect rather than from a table. Hibernate wraps that query as a derived table
 * and reads each field's column from it, so every mapped column must stay in the select list.
 * Because the entity is immutable, changes made through setters are not written back.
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
@Subselect("select id, apiurl, dashboard_layout_type, chart_type, legend_field, legend_field_data_type, name, refresh_interval, value_field_data_type, value_field, code, widget_type_id, category,created_by,created_on,uuid from public.user_widget where widget_type_id = 8")
@Getter
@Setter
public class CalendarView {

	@Id
	private Integer id;

	@Column(name = "apiurl", nullable = true)
	private String apiURL;

	@Column(name="chart_type")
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
	 * Always 8 for loaded rows, since the subselect filters on that value.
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
