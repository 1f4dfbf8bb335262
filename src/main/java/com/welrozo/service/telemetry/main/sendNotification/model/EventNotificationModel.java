/*
 * Holds one event notification. Lombok generates accessors, equals, hashCode, toString, and both
 * the no-argument and all-arguments constructors.
 */
package com.welrozo.service.telemetry.main.sendNotification.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EventNotificationModel {
	
	private Integer id;
	
	private Integer eventId;
	
	private String eventUUID;
	
	private String eventMessage;
	
	private Integer eventSeverity;
	
	private Long eventEpoch;
	
	private String eventSource;
	
	private String eventDestination;
	
	private Boolean readByUser;
	
	private Object eventData;
}
