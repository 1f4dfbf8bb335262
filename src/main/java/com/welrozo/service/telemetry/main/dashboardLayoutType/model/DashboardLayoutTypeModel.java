/*
 * Carries a dashboard layout type's id, name, layout type and image name, with Lombok-generated
 * accessors.
 */
package com.welrozo.service.telemetry.main.dashboardLayoutType.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DashboardLayoutTypeModel {

	private String id;
	private String name;
	private String layoutType;
	private String imageName;
}
