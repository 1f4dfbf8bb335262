/*
 * Maps one location sample row, with a database identity key, and has no logic of its own.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One GPS point reported by an agent's device. createdOn holds epoch seconds, epochDate epoch
 * milliseconds.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "route_coordinate", schema = "public")
public class RouteCoordinate {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String uuid;

	@Column(name = "agent_name")
	private String agentName;

	private String extension;

	@Column(name = "device_id")
	private String deviceId;

	/**
	 * Coordinates are nullable Double values; nothing here checks their range.
	 */
	private Double latitude;

	private Double longitude;

	@Column(name = "gps_accuracy")
	private Double gpsAccuracy;

	/**
	 * Unlike createdOn, this is in milliseconds, so the same instant reads 1000 times larger here;
	 * compare epochDate / 1000 with createdOn.
	 */
	@Column(name = "epoch_date")
	private Long epochDate;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "created_on")
	private Long createdOn;
}
