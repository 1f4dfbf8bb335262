/*
 * A Lombok @Data bean that groups a device id, username, battery level and nested per-SIM signal
 * readings.
 */
package com.welrozo.service.telemetry.coralnms.imsi.model;

import lombok.Data;

@Data
public class DeviceInformationModel {

	private String deviceId;
	private String username;
	private Integer batteryPercentage;
	private RsRpSimModel rsrpData;
}
