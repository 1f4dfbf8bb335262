package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of the meeting status update: the conference room id and its new meeting status
 * (0 created, 1 started, 2 disconnected, 3 addressed).
 */
@NoArgsConstructor
@Data
public class MeetingStatusUpdateModel {
    private Integer id;
    /**
     * Any value other than 0, 1 or 2 gets the "default" description in alerts and events.
     */
    private Integer value;
}
