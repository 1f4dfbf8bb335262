/*
 * Mutable Lombok bean for one IVR node: level ids, a DTMF string plus a separate Integer
 * dtmfValue, type labels and a nested IVRNodeProperty.
 */
package com.welrozo.service.pbx.autoAttendant.model;

import lombok.Getter;
import lombok.Setter;

public class IVRNode {

	@Getter
	@Setter
	private String key;

	@Getter
	@Setter
	private String parentLevelId;

	@Getter
	@Setter
	private String levelId;

	@Getter
	@Setter
	private String name;

	@Getter
	@Setter
	private String dtmf;

	@Getter
	@Setter
	private Integer dtmfValue;

	@Getter
	@Setter
	private String nodeType;

	@Getter
	@Setter
	private String apiResponseType;
	
	@Getter
	@Setter
	private IVRNodeProperty properties;

	
	

}
