/*
 * Holds one call record as a mutable bean, and Lombok's @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com.welrozo.service.uc.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class UCDetailsModel {
	private Long id;
	private String uuid;
	/**
	 * Jackson reads and writes this as year-month-day hour:minute:second text, with no zone or
	 * fractional seconds.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime callReceivedOn;
	private String ucNumber;
	private String ucDialedTo;
	private Long callDuration;
	private String callDirection;
	private Boolean isMissed;
	private String ucUserId;
}
