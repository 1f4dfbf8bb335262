/*
 * Maps each row of the coralnms.sensor table to a JPA entity, with Lombok generating a getter and
 * setter for every field. Every sensor must point to a SCADAAsset through the non-null asset_id
 * foreign key, and many sensors can share one asset. The database assigns the id on insert.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "sensor", schema = "coralnms")
public class Sensor {
	
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Getter
	@Setter
	private Long id;
	
	@ManyToOne
	@JoinColumn(name = "asset_id", nullable = false)
	@Getter
	@Setter
	private SCADAAsset asset;
	
	@Getter
	@Setter
	@Column(name="provisioned_on")
	private Long provisionedOn;
	
	/**
	 * The unique flag goes into generated DDL, so the database rejects a second sensor with the
	 * same provisioning id on flush.
	 */
	@Getter
	@Setter
	@Column(name="provisioning_id", unique=true)
	private String provisioningId;
	
	@Getter
	@Setter
	@Column(name="sensor_type")
	private String sensorType;
	
	@Setter
	@Getter
	@Column(name="sensor_code")
	private String sensorCode;
	
	@Setter
	@Getter
	@Column(name="sensor_status")
	private Integer sensorStatus;
	
	@Setter
	@Getter
	@Column(name="sensor_url")
	private String sensorURL;
	
	@Getter
	@Setter
	private String params;
	
	@Getter
	@Setter
	@Column(name="update_epoch")
	private Long updateEpoch;
	
	@Getter
	@Setter
	@Column(name="update_interval")
	private Integer updateInterval;
	
	@Getter
	@Setter
	@Column(name="x_coordinate")
	private Integer xCoordinate;
	
	@Getter
	@Setter
	@Column(name="y_coordinate")
	private Integer yCoordinate;

}
