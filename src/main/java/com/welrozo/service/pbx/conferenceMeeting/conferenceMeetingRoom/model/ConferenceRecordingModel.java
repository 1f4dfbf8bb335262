/*
 * Lombok @Data bean pairing a recording file name with its path and access code.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.Data;

@Data
public class ConferenceRecordingModel {
	private String recordingFile;
    private String path;
    private String accessCode; 
}
