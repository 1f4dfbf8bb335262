/*
 * Mutable bean holding a recording's state text, file name and access code.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfRecProcessModel {
	private String state;
	private String fileName;
	private String accessCode;
}
