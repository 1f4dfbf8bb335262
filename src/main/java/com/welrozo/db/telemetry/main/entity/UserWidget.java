/*
 * JPA entity for the user_widget table, describing one dashboard widget. It records the chart
 * type, the data source (an API URL, a linked API, a sensor and its attribute, or metrics
 * settings), display size, thresholds and dashboard placement. Lombok generates getters, setters,
 * a no-argument constructor for JPA and a constructor that takes every field in declaration order.
 * Three many-to-one links point at Sensor, WidgetType and API rows, and each link may be null.
 */
package com.welrozo.db.telemetry.main.entity;

import com.welrozo.db.telemetry.coralnms.entity.API;
import com.welrozo.db.telemetry.coralnms.entity.Sensor;
import com.welrozo.db.telemetry.coralnms.entity.WidgetType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor follows field order, so moving or adding a field changes the
 * parameter order that callers of that constructor depend on.
 */
@Entity
@Table(name="user_widget")
@NoArgsConstructor
@AllArgsConstructor
public class UserWidget {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private @Getter @Setter Integer id;
	@Getter @Setter private String name;
	@Getter @Setter private String code;
	@Column(name="chart_type")
	@Getter @Setter private String chartType;
	@Getter @Setter
	@Column(name="apiurl",nullable=true)
	private String apiURL;
	/**
	 * Thresholds are kept as strings, so a numeric comparison has to parse them first, whereas
	 * minValue and maxValue below are doubles.
	 */
	@Getter @Setter
	@Column(name="threshold_lower", nullable=true)
	private String thresholdLower;
	@Getter @Setter
	@Column(name="threshold_upper", nullable=true)
	private String thresholdUpper;
	/**
	 * JPA loads many-to-one links eagerly by default, so loading a widget also loads its sensor,
	 * widget type and API. nullable=true allows the foreign key column to be null.
	 */
	@Getter @Setter
	@JoinColumn(name = "sensor_id",nullable=true)
	@ManyToOne
	private Sensor sensor;
	@Getter @Setter
	@Column(name="sensor_attribute")
	private String sensorAttribute;
	@Getter @Setter
	@Column(nullable=true)
	private String location;
	@Getter @Setter
	@Column(name="legend_field")
    private String legendField;
	@Getter @Setter
	@Column(name="value_field")
    private String valueField;
	@Getter @Setter
	@Column(columnDefinition ="TEXT")
	private String columns;
	@Getter @Setter
	@Column(columnDefinition ="TEXT" )
	private String actions;
	@Getter @Setter
	@Column(name="legend_field_data_type", nullable=true)
	private String legendFieldDataType;
	@Getter @Setter
	@Column(name="value_field_data_type", nullable=true)
	private String valueFieldDataType;
	@Getter @Setter
	@ManyToOne
	@JoinColumn(name="widget_type_id",nullable=true)
	private WidgetType widgetType;
	@Getter @Setter
	@JoinColumn(name="api_id",nullable=true)
	@ManyToOne
	private API api;
	@Getter @Setter
	@Column(name="show_legends")
	private Boolean showLegends;
	@Getter @Setter
	@Column(name="refresh_interval")
	private Integer refreshInterval;
	@Getter @Setter
	@Column(name="image_name")
	private String imageName;
	@Getter @Setter
	private Integer width;
	@Getter @Setter
	private Integer height;
	@Getter @Setter
	@Column(name="min_value")
	private Double minValue;
	@Getter @Setter
	@Column(name="max_value")
	private Double maxValue;
	@Getter @Setter
	@Column(name="metrics_name")
	private String metricsName;
	@Getter @Setter
	@Column(name="metrics_data_duration")
	private Integer metricsDataDuration;
	@Getter @Setter
	@Column(name="metrics_data_division")
	private Integer metricsDataDivision;
	@Getter @Setter
	@Column(name="metrics_invert_value")
	private Boolean metricsInvertValue;
	@Getter @Setter
	@Column(name="metrics_instance_name")
	private Boolean metricsInstanceName;
	@Getter @Setter
	@Column(name="category")
	private String category;
	/**
	 * Because the type is Boolean rather than boolean, Lombok names the accessors
	 * getIsDefaultDashboard and setIsDefaultDashboard.
	 */
	@Getter @Setter
	@Column(name="is_default_dashboard")
	private Boolean isDefaultDashboard;
	@Getter @Setter
	@Column(name="enabled")
	private Boolean enabled;
	/**
	 * The default of true exists only in the generated column DDL, so it applies only to inserts
	 * that leave the column out. On the Java side the field starts as null.
	 */
	@Getter @Setter
	@Column(name="export",columnDefinition="boolean default true")
	private Boolean export;
	@Getter @Setter
	private String description;
	@Getter @Setter
	@Column(name="has_web_socket_update")
	private Boolean hasWebSocketUpdate;
	@Getter @Setter
	private String url;
	@Getter @Setter
	@Column(name="dashboard_group")
	private String dashboardGroup;
	/**
	 * These two fields are public, unlike the rest, so they can be read and written directly as
	 * well as through the Lombok accessors.
	 */
	@Getter @Setter
	@Column(name="created_on")
	public LocalDateTime createdOn;
	@Getter @Setter
	@Column(name="created_by")
	public String createdBy;
	@Getter @Setter
	@Column(name="dashboard_layout_type")
	private String dashboardLayout;
	/**
	 * Unlike UserCoordinate, this entity has no callback that fills uuid, so it stays null unless
	 * it is set explicitly.
	 */
	@Getter @Setter
	private String uuid;
	
	
}
