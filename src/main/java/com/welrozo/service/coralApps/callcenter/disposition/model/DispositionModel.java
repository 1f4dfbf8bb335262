/*
 * Lombok getters and setters carry a disposition id, its text and a short code.
 */
package com.welrozo.service.coralApps.callcenter.disposition.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DispositionModel {
	private Integer id;
	private String disposition;
	private String shortCode;
}
