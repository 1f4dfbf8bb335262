/*
 * Request body for calendar create and update calls, carrying the widget fields that are copied
 * onto a UserWidget.
 */
package com.welrozo.service.telemetry.main.userWidget.calendar.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CalendarModel {

	/**
	 * Only updateById reads this, to find the widget to change; createData ignores it, as it does
	 * uuid, createdBy, createdOn and widgetType.
	 */
	private Integer id;
	private String apiURL;
	private String chartType;
	private String legendField;
	private String legendFieldDataType;
	private String name;
	private Integer refreshInterval;
	private String valueFieldDataType;
	private String valueField;
	private String code;
	private Integer widgetType;
	private String category;
	private String uuid;
	private String createdBy;
	private LocalDateTime createdOn;
	private String dashboardLayout;
	
}
