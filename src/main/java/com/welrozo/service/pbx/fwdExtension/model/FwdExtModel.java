/*
 * Lombok builds accessors, an all-fields constructor and an empty constructor for a forwarding
 * rule. Its weekdays are numbers and its created-on value is plain text.
 */
package com.welrozo.service.pbx.fwdExtension.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class FwdExtModel {
	/**
	 * The all-args constructor takes its parameters in this declaration order, so reordering the
	 * fields changes every call to it.
	 */
	private Integer id;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime fromTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime toTime;
	private String extension;
	private String forwardExtension;
	private String createdOn;
	private String createdBy;
	/**
	 * Each day is an Integer here but a String in FwdExtConversionModel, so copying between the
	 * two needs a conversion.
	 */
	private Integer sunday;
	private Integer monday;
	private Integer tuesday;
	private Integer wednesday;
	private Integer thursday;
	private Integer friday;
	private Integer saturday;


}
