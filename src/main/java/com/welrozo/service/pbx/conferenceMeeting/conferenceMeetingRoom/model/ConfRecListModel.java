/*
 * Lombok bean for one recording entry; the all-args constructor takes id, fileName and filePath in
 * declaration order.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConfRecListModel {
	private String id;
    private String fileName;
    private String filePath;
}
