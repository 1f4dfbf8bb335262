package com.welrozo.helper;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An alert for one user, as stored in event_notify and sent by Messaging.sendAlert. eventData is
 * any JSON-serialisable payload; eventEpoch is whatever unit the sender chose.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class EventNotifyModel {

	/**
	 * Every field is a wrapper type, so a model built with the no-args constructor has all fields
	 * null.
	 */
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
