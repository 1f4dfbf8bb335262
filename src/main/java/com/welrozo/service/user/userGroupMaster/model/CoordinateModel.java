package com.welrozo.service.user.userGroupMaster.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One point of an area or zone outline, as strings.
 */
@Getter
@Setter
public class CoordinateModel {

	/**
	 * Holds the geometry's y value as text, while lng holds x.
	 */
	private String lat;
	private String lng;
}
