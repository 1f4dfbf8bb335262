/*
 * JPA entity for the user_zone table. It holds a named zone with its bounding corners as text, a
 * polygon geometry, a project, audit fields and a uuid. Lombok generates the accessors and both
 * constructors, and the uuid is set just before the first insert.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.locationtech.jts.geom.Polygon;
import org.springframework.util.StringUtils;

@Entity
@Table(name="user_zone")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class UserZone {

	/**
	 * The id stays null until the insert, because IDENTITY generation leaves it to the database
	 * column.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	private String name;
	private String type;
	private String description;
	private String code;
	@Column(name = "north_east_x")
	private String northEastX;
	@Column(name = "north_east_y")
	private String northEastY;
	@Column(name = "south_west_x")
	private String southWestX;
	@Column(name = "south_west_y")
	private String southWestY;
	/**
	 * Stored in a column of type Geometry, so the database needs spatial support for this mapping.
	 */
	@Column(columnDefinition = "Geometry")
	private Polygon coordinate;
	private String project;
	@Column(name = "created_on")
	private Long createdOn;
	@Column(name = "created_by")
	private String createdBy;
	@Column(name = "updated_on")
	private Long updatedOn;
	@Column(name = "updated_by")
	private String updatedBy;
	private String uuid;
	
	/**
	 * Runs before the entity is first persisted. A uuid the caller already set is kept, and null,
	 * empty or whitespace-only values get a random UUID.
	 */
	@PrePersist
	private void setValues() {
	  if(!StringUtils.hasText(uuid)) {
		    uuid = UUID.randomUUID().toString();
	  }
	}
	
}
