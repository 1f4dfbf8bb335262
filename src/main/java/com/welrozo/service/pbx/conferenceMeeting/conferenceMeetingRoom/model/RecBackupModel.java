/*
 * Lombok adds a no-argument constructor and an all-arguments one taking the four fields in
 * declared order.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
 public class RecBackupModel {
	private String accessCode;
	private String uuid;	
	private String fileName;	
	private boolean deleteFile;	
	
	
}
