/*
 * Carries a speedometer widget's settings between the HTTP body and the service, with Lombok
 * generating a getter and setter for every field. On create the service ignores id, widgetType,
 * uuid, createdBy and createdOn; on update id picks the row and null fields mean leave unchanged.
 */
package com.welrozo.service.telemetry.main.userWidget.speedoMeter.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SpeedoMeterModel {
	private Integer id;
	private String apiURL;
	private String chartType;
	private String legendField;
	private String legendFieldDataType;
	private String name;
	private Integer refreshInterval;
	/**
	 * Thresholds are plain strings and are copied to the entity without parsing.
	 */
	private String thresholdLower;
	private String thresholdUpper;
	private String valueField;
	private String valueFieldDataType;
	private String code;
	private Integer widgetType;
	private String imageName;
	private Integer height;
	private Integer metricsDataDivision;
	private Integer metricsDataDuration;
	private Boolean metricsInvertValue;
	private String metricsName;
	private String category;
	private String uuid;
	private String createdBy;
	private LocalDateTime createdOn;
	private String dashboardLayout;

	
}// Ends class
