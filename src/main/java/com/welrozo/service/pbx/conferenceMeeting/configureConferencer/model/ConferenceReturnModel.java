/*
 * Result row pairing the logged-in user with a room and access code; @Data adds equals, hashCode
 * and toString.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ConferenceReturnModel {
	
	private String loggedUserName;
	private String accessCode;
	private String roomName;
	private String meetingNameWithAccessCode;

}
