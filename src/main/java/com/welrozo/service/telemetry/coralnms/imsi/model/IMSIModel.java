/*
 * A flat request body for IMSI create and update that puts connection, location, personal-detail
 * and device fields into one object. Lombok generates getters and setters, which Jackson uses to
 * bind JSON fields by name.
 */
package com.welrozo.service.telemetry.coralnms.imsi.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IMSIModel {

	private String imsINumber;
	private String cellId;
	private Boolean connected;
	private Long asset;
	private String assetName;
	private String extensionNumber;
	/**
	 * The coordinates are kept as strings, so nothing here checks that they are numbers.
	 */
	private String geoX;
	private String geoY;
	private String data;
	private String emergencyStatus;
	
	
	private String zone;

	private String extensionName;
	private String name;
	private String bloodGroup;
	private String haddredd;
	private String oaddress;
	private String pecName;
	private String pecNumber;
	private String secName;
	private String secNumber;
	private String medDetails;

	private String department;
	private String direction;
	private String userName;
	private String deviceType;
	private String deviceId;
	private Integer batteryPercentage;
	/**
	 * Each SIM reading is a separate boxed Integer, so either one can be absent independently.
	 */
	private Integer rsRpSim1;
	private Integer rsRpSim2;

	/**
	 * Jackson reads and writes createdOn only in the yyyy-MM-dd HH:mm:ss shape, with no zone or
	 * fractional seconds.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	
	private Boolean isDataUpdate;
}
