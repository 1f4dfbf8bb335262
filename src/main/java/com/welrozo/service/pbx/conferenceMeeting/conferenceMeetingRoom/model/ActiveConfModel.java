/*
 * Carries one live conference's details as plain strings; Lombok @Data generates accessors,
 * equals, hashCode and toString from all ten fields.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.Data;

@Data
public class ActiveConfModel {
	private String uuid;
	private String conferenceNumber;
	private String conferenceName;
	private String accessCode;
	private String createdOn;
	private String name;
	private String cidNumber;
	private String cidName;
	private String initialCidName;
	private String initialCidNum;
}
