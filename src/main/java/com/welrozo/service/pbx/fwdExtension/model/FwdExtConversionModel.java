/*
 * Lombok-generated accessors carry one extension's forwarding rule: the target extension, a text
 * field for each weekday, and a from/to time window, together with creation and update audit
 * fields whose times Jackson formats.
 */
package com.welrozo.service.pbx.fwdExtension.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonFormat.Shape;

import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class FwdExtConversionModel {

	private Integer id;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime createdOn;
	private String createdBy;

	private String extension;
	private String sunday;
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;

	/**
	 * Jackson reads and writes this time as "HH:mm" text, so any seconds are left out of the
	 * output.
	 */
	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime fromTime;

	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime toTime;

	private String forwardExtension;
	/**
	 * No pattern is set here, unlike createdOn, so Jackson's default date-time handling applies.
	 */
	private LocalDateTime updatedOn;
	private String updatedBy;

}
