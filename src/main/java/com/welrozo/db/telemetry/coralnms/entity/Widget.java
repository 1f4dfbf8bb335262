/*
 * Maps each row of the coralnms.widget table to a JPA entity that holds display, threshold,
 * metrics and dashboard settings, with Lombok accessors on every field. Each widget links
 * many-to-one to at most one Sensor, one WidgetType and one API. All three foreign keys are
 * nullable, so any of them can be missing. The identity column generates the Integer id on insert.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "widget", schema = "coralnms")
public class Widget {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Getter
	@Setter
	private Integer id;

	@Getter
	@Setter
	private String name;

	@Getter
	@Setter
	private String code;

	@Getter
	@Setter
	@Column(name="chart_type")
	private String chartType;

	@Getter
	@Setter
	@Column(name="apiurl", nullable = true)
	private String apiURL;

	/**
	 * Both thresholds are stored as strings, unlike the Double minValue and maxValue, so any
	 * numeric comparison has to parse them first.
	 */
	@Getter
	@Setter
	@Column(name="threshold_lower", nullable = true)
	private String thresholdLower;

	@Getter
	@Setter
	@Column(name="threshold_upper", nullable = true)
	private String thresholdUpper;

	/**
	 * The nullable join allows a widget with no sensor, so getSensor can return null.
	 */
	@ManyToOne
	@JoinColumn(name="sensor_id", nullable = true)
	@Getter
	@Setter
	private Sensor sensor;

	@Getter
	@Setter
	@Column(name="sensor_attribute")
	private String sensorAttribute;

	@Getter
	@Setter
	@Column(nullable = true)
	private String location;

	@Getter
	@Setter
	@Column(name="legend_field")
	private String legendField;

	@Getter
	@Setter
	@Column(name="value_field")
	private String valueField;

	/**
	 * The TEXT definition removes the default 255-character limit that JPA applies to String
	 * columns. The same holds for actions below.
	 */
	@Getter
	@Setter
	@Column(columnDefinition = "TEXT")
	private String columns;

	@Setter
	@Getter
	@Column(columnDefinition = "TEXT")
	private String actions;

	@Getter
	@Setter
	@Column(name="legend_field_data_type", nullable = true)
	private String legendFieldDataType;

	@Getter
	@Setter
	@Column(name="value_field_data_type", nullable = true)
	private String valueFieldDataType;

	@ManyToOne
	@JoinColumn(name = "widget_type_id", nullable = true)
	@Getter
	@Setter
	private WidgetType widgetType;

	@ManyToOne
	@JoinColumn(name = "api_id", nullable = true)
	@Getter
	@Setter
	private API api;

	@Getter
	@Setter
	@Column(name="show_legends")
	private Boolean showLegends;

	@Getter
	@Setter
	@Column(name="refresh_interval")
	private Integer refreshInterval;

	@Getter
	@Setter
	@Column(name="image_name")
	private String imageName;

	@Getter
	@Setter
	private Integer width;

	@Getter
	@Setter
	private Integer height;

	@Getter
	@Setter
	@Column(name="min_value")
	private Double minValue;

	@Getter
	@Setter
	@Column(name="max_value")
	private Double maxValue;

	@Getter
	@Setter
	@Column(name="metrics_name")
	private String metricsName;

	@Getter
	@Setter
	@Column(name="metrics_data_duration")
	private Integer metricsDataDuration;

	@Getter
	@Setter
	@Column(name="metrics_data_division")
	private Integer metricsDataDivision;

	@Getter
	@Setter
	@Column(name="metrics_invert_value")
	private Boolean metricsInvertValue;

	@Getter
	@Setter
	@Column(name="metrics_instance_name")
	private Boolean metricsInstanceName;

	@Getter
	@Column(name="category")
	@Setter
	private String category;

	@Getter
	@Column(name="is_default_dashboard")
	@Setter
	private Boolean isDefaultDashboard;

	@Getter
	@Column(name="enabled")
	@Setter
	private Boolean enabled;

	/**
	 * The default of true belongs only to the generated DDL, and it takes effect only for inserts
	 * that leave this column out.
	 */
	@Getter
	@Column(name="export", columnDefinition = "boolean default true")
	@Setter
	private Boolean export;

	@Getter
	@Setter
	private String description;

	@Getter
	@Column(name = "has_web_socket_update")
	@Setter
	private Boolean hasWebSocketUpdate;

	@Getter
	@Setter
	private String url;
	
	@Getter
	@Setter
	@Column(name = "dashboard_group")
	private String dashboardGroup;
	
	/**
	 * Nothing in this entity fills these two fields, so they hold only what callers set. They are
	 * public as well as having accessors.
	 */
	@Setter
	@Getter
	@Column(name = "created_on")
	public LocalDateTime createdOn;
	
	@Setter
	@Getter
	@Column(name = "created_by")
	public String createdBy;
	
	/**
	 * The field name differs from the column name, so JPQL queries must use dashboardLayout and
	 * not dashboard_layout_type.
	 */
	@Getter
	@Setter
	@Column(name = "dashboard_layout_type")
	private String dashboardLayout;
	
	/**
	 * This entity declares no generation or uniqueness for uuid, so callers must supply any value
	 * it needs.
	 */
	@Getter
	@Setter
    private String uuid;
}
