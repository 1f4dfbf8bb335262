/*
 * Holds an id, audio name and path, with accessors generated by Lombok.
 */
package com.welrozo.service.pbx.distortionFile.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DistortionFileModel {

	private Integer id;
	private String audioName;
	private String path;
	
	
}
