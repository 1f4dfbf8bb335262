/*
 * Lombok accessors hold one forwarding time slot: a from/to window as "HH:mm" text and the
 * extension that calls go to. It has no day or audit fields.
 */
package com.welrozo.service.pbx.fwdExtension.model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonFormat.Shape;

import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class FwdExtDExtDayWiseModel {
	private Integer id;
	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime fromTime;
	@JsonFormat(pattern = "HH:mm", shape = Shape.STRING)
	private LocalTime toTime;
	private String forwardExtension;

}
