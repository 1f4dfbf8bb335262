/*
 * Request and response shape for a dashboard, with Lombok generating a getter and setter for each
 * field.
 */
package com.welrozo.service.telemetry.main.userWidget.dashboard.model;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DashboardModel {

	/**
	 * Used only to pick the record on update; create ignores it and sets uuid, createdBy and
	 * createdOn itself.
	 */
	private Integer id;
	private String chartType;
	private String legendFieldDataType;
	private String name;
	private Integer refreshInterval;
	private String code;
	private Boolean hasWebSocketUpdate;
	private Integer widgetType;
	private String imageName;
	private String category;
	private Boolean isDefaultDashboard;
	private Boolean export;
	private Boolean enabled;
	private String dashboardGroup;
	private String uuid;
	private String createdBy;
	private LocalDateTime createdOn;
	private String dashboardLayout;

}
