/*
 * JPA entity for the coralnms.imsi table, one row per IMSI number, holding a device's connection
 * state, cell, position, battery and per-SIM signal readings alongside personal and
 * emergency-contact details. Each row is tied to one SCADAAsset through asset_id. Lombok generates
 * the getters and setters, and no id is generated, so the caller must set the IMSI number before
 * saving.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "imsi", schema = "coralnms")
public class IMSI {
	
    /**
     * The IMSI string itself is the primary key and is never generated, so two entities with the
     * same number map to the same row.
     */
    @Id
    @Column(name = "imsi_number")
    private String imsINumber;
    @Column(name = "cell_id")
    private String cellId;
    private Boolean connected;
    private UUID uuid;
    
    /**
     * Many IMSI rows may share one asset, and the join column is declared not null, so the asset
     * must be set before the row is written.
     */
    @ManyToOne
    @JoinColumn(name = "asset_id", nullable = false)
    private SCADAAsset asset;
    
    @Column(name = "extension_number")
    private String extensionNumber;
    /**
     * Coordinates are kept as strings, so any numeric parsing happens in the code that reads them.
     */
    @Column(name = "geox")
    private String geoX;
    @Column(name = "geoy")
    private String geoY;
    /**
     * Mapped to a text column rather than a sized varchar, so long free-form content fits.
     */
    @Column(name = "data", columnDefinition="text")
    private String data;
    @Column(name = "emergency_status")
    private String emergencyStatus;
    @Column(name = "extension_name")
    private String extensionName;
    
    //Custom Data
    @Column(name = "name")
    private String name;
    @Column(name = "bloodgroup")
    private String bloodGroup;
    @Column(name = "haddredd")
    private String haddredd;
    @Column(name = "oaddress")
    private String oaddress;
    @Column(name = "pecname")
    private String pecName;
    @Column(name = "pecnumber")
    private String pecNumber;
    @Column(name = "secname")
    private String secName;
    @Column(name = "secnumber")
    private String secNumber;
    @Column(name = "meddetails")
    private String medDetails;
    private String zone;
    private String department;
    private String direction;
    private String deviceType;
    /**
     * Jackson reads and writes this timestamp as text in the pattern yyyy-MM-dd HH:mm:ss, with no
     * zone or fraction of a second.
     */
    @Column(name = "createdon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    
    @Column(name = "device_id")
    private String deviceId;
    private String username;
    @Column(name = "battery_percent")
    private Integer batteryPercentage;
    
    /**
     * These are boxed Integers, so a reading for either SIM slot can be null when it is absent.
     */
    @Column(name = "rsrp_sim1")
    private Integer rsRpSim1;
    @Column(name = "rsrp_sim2")
    private Integer rsRpSim2;

}
