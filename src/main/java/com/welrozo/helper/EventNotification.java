/*
 * Event envelope holding the epoch, type, severity, level, subscriber and an EventDetail payload,
 * with Lombok-generated accessors.
 */
package com.welrozo.helper;

import lombok.Data;

@Data
public class EventNotification {

	private Long eventEpoch;
	private String eventType;
	private String eventSeverity;
	private Integer eventLevel;
	private EventDetail eventData;
	private String subscriber;
	
}
