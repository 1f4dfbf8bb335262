/*
 * JPA entity for one row of the public.user_coordinate table. It holds a position as text
 * coordinates alongside identity, contact, device, radio-signal, battery and emergency fields.
 * Lombok generates a getter for every field, while every setter is written by hand below. A
 * pre-persist callback fills the uuid and any blank coordinates just before the first insert, and
 * the numeric id comes from the database identity column.
 */
package com.welrozo.db.telemetry.main.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;

import org.springframework.util.StringUtils;

@Entity
@Table(name = "user_coordinate", schema = "public")
public class UserCoordinate {
	/**
	 * With identity generation the id stays null on a new instance until the database assigns it
	 * during the insert.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	@Getter private Integer id;
	/**
	 * Nothing here marks this column unique. generateUniqueId fills it only when it is still null
	 * at insert time, so a uuid set beforehand is kept.
	 */
	@Getter private String uuid;
	@Getter private String username;
	
	@Column(name="extension_number")
	@Getter private String extensionNumber;
	
	/**
	 * Coordinates are stored as strings, not numbers. A blank value becomes "0" when the row is
	 * inserted, so a newly inserted row never holds a null or blank geox or geoy.
	 */
	@Column(name="geox")
	@Getter private String geoX;
	
	@Column(name="geoy")
	@Getter private String geoY;
	
	/**
	 * The text column definition makes schema generation use the database text type, so this value
	 * is not bound by the default varchar length of 255.
	 */
	@Column(name="data",columnDefinition="text")
	@Getter private String data;
	
	@Column(name="extension_name")
	@Getter private String extensionName;
	
	@Column(name="name")
	@Getter private String name;
	
	@Getter private String zone;
	
	@Getter private String department;
	
	@Column(name="created_on")
	@Getter private Long createdOn;
	
	@Column(name="updated_on")
	@Getter private Long updatedOn;
	
	@Column(name="updated_by")
	@Getter private String updatedBy;
	
	@Getter private Boolean connected;
	
	@Column(name="emergency_status")
	@Getter private String emergencyStatus;
	
	@Getter private String bloodgroup;
	@Getter private String haddredd;
	@Getter private String oaddress;
	@Getter private String pecname;
	@Getter private String pecnumber;
	@Getter private String secname;
	@Getter private String secnumber;
	@Getter private String meddetails;
	@Getter private String alias;
	@Getter private String direction;
	@Getter private String deviceType;
	
	@Column(name="registration_type")
	@Getter private Integer registrationType;
	
	@Column(name="train_number")
	@Getter private String trainNumber;
	
	@Column(name="radio_link_epoch")
	@Getter private Long radioLinkEpoch;
	
	/**
	 * Lombok names this getter getRLinkStatus, which matches the hand-written setRLinkStatus
	 * below.
	 */
	@Column(name="radio_link_status")
	@Getter private Boolean rLinkStatus;
	
	
	@Column(name="rsrp_sim1")
	@Getter private Integer rsRpSim1;

	@Column(name="rsrp_sim2")
	@Getter private Integer rsRpSim2;
	
	@Column(name="device_id")
	@Getter private String deviceId;
	
	@Column(name="battery_percent")
	@Getter private Integer batteryPercentage;
	
	/**
	 * Jackson reads and writes this value with the pattern yyyy-MM-dd HH:mm:ss, so the JSON text
	 * carries no time zone and no fraction of a second.
	 */
	@Column(name="emergency_created_on")
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	@Getter private LocalDateTime emergencyCreatedOn;
	
	
	

	
	// Assigns a uuid and defaults blank coordinates to "0" before insert
	@PrePersist
    public void generateUniqueId() {
        
        // Only null triggers a new random UUID. An empty or preset string is kept as it is.
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
        }
        // hasText is false for null, empty or whitespace-only text, so a geoX of "  " is stored as
        // "0" while "12.5" is left unchanged. The callback runs only before insert, so later
        // updates are not defaulted.
        if(!StringUtils.hasText(this.geoX)) {
        	this.geoX = "0";
        }
        if(!StringUtils.hasText(this.geoY)) {
        	this.geoY = "0";
        }
    }

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setExtensionNumber(String extensionNumber) {
		this.extensionNumber = extensionNumber;
	}

	public void setGeoX(String geoX) {
		this.geoX = geoX;
	}

	public void setGeoY(String geoY) {
		this.geoY = geoY;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setExtensionName(String extensionName) {
		this.extensionName = extensionName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setCreatedOn(Long createdOn) {
		this.createdOn = createdOn;
	}

	public void setUpdatedOn(Long updatedOn) {
		this.updatedOn = updatedOn;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public void setConnected(Boolean connected) {
		this.connected = connected;
	}

	public void setEmergencyStatus(String emergencyStatus) {
		this.emergencyStatus = emergencyStatus;
	}

	public void setBloodgroup(String bloodgroup) {
		this.bloodgroup = bloodgroup;
	}

	public void setHaddredd(String haddredd) {
		this.haddredd = haddredd;
	}

	public void setOaddress(String oaddress) {
		this.oaddress = oaddress;
	}

	public void setPecname(String pecname) {
		this.pecname = pecname;
	}

	public void setPecnumber(String pecnumber) {
		this.pecnumber = pecnumber;
	}

	public void setSecname(String secname) {
		this.secname = secname;
	}

	public void setSecnumber(String secnumber) {
		this.secnumber = secnumber;
	}

	public void setMeddetails(String meddetails) {
		this.meddetails = meddetails;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setRegistrationType(Integer registrationType) {
		this.registrationType = registrationType;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public void setRadioLinkEpoch(Long radioLinkEpoch) {
		this.radioLinkEpoch = radioLinkEpoch;
	}

	public void setRLinkStatus(Boolean rLinkStatus) {
		this.rLinkStatus = rLinkStatus;
	}

	public void setRsRpSim1(Integer rsRpSim1) {
		this.rsRpSim1 = rsRpSim1;
	}

	public void setRsRpSim2(Integer rsRpSim2) {
		this.rsRpSim2 = rsRpSim2;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setBatteryPercentage(Integer batteryPercentage) {
		this.batteryPercentage = batteryPercentage;
	}

	/**
	 * Repeats the field's Jackson pattern on the setter, so deserialization through the setter
	 * parses the same yyyy-MM-dd HH:mm:ss text.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	public void setEmergencyCreatedOn(LocalDateTime emergencyCreatedOn) {
		this.emergencyCreatedOn = emergencyCreatedOn;
	}
	
	
	
}
