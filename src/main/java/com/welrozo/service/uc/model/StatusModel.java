/*
 * Pairs a record id with a numeric status code and its description.
 */
package com.welrozo.service.uc.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StatusModel {
	
	private Long id;
	private Integer statusId;
	private String description;

}
