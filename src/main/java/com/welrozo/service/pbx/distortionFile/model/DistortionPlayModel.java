/*
 * Pairs an access code with a path, with accessors generated by Lombok.
 */
package com.welrozo.service.pbx.distortionFile.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DistortionPlayModel{
	private String accessCode;
	private String path;
}
