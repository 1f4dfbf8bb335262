package com.welrozo.service.user.userGroupMaster.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * An area with its outline; shapeId carries the area type.
 */
@Getter
@Setter
public class AreaModel {

	private Integer id;
	private String name;
	private String shapeId;
	/**
	 * Left null when the stored area has no geometry at all.
	 */
	private List<CoordinateModel> coordinates;
}
