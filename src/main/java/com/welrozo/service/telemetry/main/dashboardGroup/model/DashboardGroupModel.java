/*
 * Dashboard group with a text id, a code, an icon and a display name.
 */
package com.welrozo.service.telemetry.main.dashboardGroup.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DashboardGroupModel {

	private String id;
	private String code;
	private String icon;
	private String name;
}
