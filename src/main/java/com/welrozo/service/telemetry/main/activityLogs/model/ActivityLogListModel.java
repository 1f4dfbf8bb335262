/*
 * Carries one activity log entry for list responses. Lombok @Data generates its accessors, equals,
 * hashCode and toString. Jackson writes both LocalDateTime fields as "yyyy-MM-dd HH:mm:ss" text,
 * and eventData is serialized as whatever object it holds.
 */
package com.welrozo.service.telemetry.main.activityLogs.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ActivityLogListModel {
	private Integer id;
	private String eventGroup;
	private String eventStatus;
	private String callerNumber;
	private String destinationNumber;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	private String event;
	private String eventCategory;
	private String userId;
	private String deviceId;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime epochDate;
	private Object eventData;
}
