package com.welrozo.service.telemetry.main.userWidget.lineChart.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * <p>
 * Description: This is the model for all variables related to userWidget
 * table for line chart services
 * </p>
 */

@Setter
@Getter
public class LineChartModel {

	/**
	 * The controller binds this one class for both create and update requests.
	 */
	private Integer id;
	private String apiURL;
	private String chartType;
	private String legendField;
	private String legendFieldDataType;
	private String name;
	private Integer refreshInterval;
	private String sensorAttribute;
	private String valueFieldDataType;
	private String valueField;
	private String code;
	private Boolean hasWebSocketUpdate;
    private Integer widgetType;
	private String metricsName;
	private Integer metricsDataDuration;
	private String category;
	private String uuid;
	private String createdBy;
	/**
	 * LocalDateTime carries no time zone, so the zone of a stored value is whatever the code that
	 * sets it used.
	 */
	private LocalDateTime createdOn;
	private String dashboardLayout;
}
