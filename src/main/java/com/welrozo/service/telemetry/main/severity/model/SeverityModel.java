/*
 * Request and response shape for one severity: id, numeric level, name and color.
 */
package com.welrozo.service.telemetry.main.severity.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SeverityModel {
	private String id;
	private Integer severityLevel;
	private String severityName;
	private String color;

}
