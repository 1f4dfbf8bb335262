/*
 * Data holder for an event's creator, zone, type, description and meeting fields, with
 * Lombok-generated accessors.
 */
package com.welrozo.helper;

import lombok.Data;

@Data
public class EventDetail {
	
	private String createdBy;
	private String zone;
	private String type;
	private String description;
	private String meetingName;
	private String accessCode;
	private String didMapping;

}
