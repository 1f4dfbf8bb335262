/*
 * Holds one external application record with its access details, role and audit fields, as a
 * Lombok bean with getters, setters and constructors.
 */
package com.welrozo.service.user.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ExternalApplicationModel {

	private Integer id;

	private String applicationName;
	
	private String uuid;
	
	private String createdBy;
	
	/**
	 * Both timestamps are written to and read from JSON as yyyy-MM-dd HH:mm:ss, with no zone or
	 * fractional seconds.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	
	private String updatedBy;
	
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;

	private String url;

	private String cookieName;
	
	private Long role;
}
