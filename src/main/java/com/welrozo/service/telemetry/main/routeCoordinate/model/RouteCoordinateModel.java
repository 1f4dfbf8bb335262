/*
 * One GPS fix for an extension or device: latitude, longitude and accuracy, the time of the fix
 * and who created the row. Both timestamps are read and written as yyyy-MM-dd HH:mm:ss text.
 */
package com.welrozo.service.telemetry.main.routeCoordinate.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RouteCoordinateModel {
	private Integer id;
	private String uuid;
	private String extension;
	private String deviceId;
	private Double latitude;
	private Double longitude;
	private Double gpsAccuracy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime epochDate;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
}
