/*
 * Request and response body for the zone endpoints, with accessors from Lombok. Corner values are
 * plain strings. Name, shapeId and coordinates are filled only when zones are listed.
 */
package com.welrozo.service.telemetry.main.userZone.model;

import com.welrozo.service.user.userGroupMaster.model.CoordinateModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserZoneModel {

	private Integer id;
	private String description;
	private String code;
	private String northEastX;
	private String northEastY;
	private String southWestX;
	private String southWestY;

	private String name;
	private String shapeId;

	private List<CoordinateModel> coordinates;
}
