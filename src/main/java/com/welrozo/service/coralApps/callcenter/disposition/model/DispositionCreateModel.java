/*
 * Request body for creating and updating a disposition; createdOn is read and written as text in
 * the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.welrozo.service.coralApps.callcenter.disposition.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DispositionCreateModel {
	private Integer id;
	private String shortCode;
	private Boolean isDisabled;
	private String description;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
}
