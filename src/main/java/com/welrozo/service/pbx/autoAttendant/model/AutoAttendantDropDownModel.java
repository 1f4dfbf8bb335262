/*
 * Plain bean with Lombok getters and setters pairing an id, an extension and an accessDesc.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import lombok.Getter;
import lombok.Setter;

public class AutoAttendantDropDownModel {

	@Getter
	@Setter
	private Integer id;

	@Getter
	@Setter
	private String extension;

	@Getter
	@Setter
	private String accessDesc;

	
}
