/*
 * Bundles a list of meetings with a list of meeting details; with no constructor declared, both
 * lists start null.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class MeetingAndActiveParticipantModel {
    private List<ConferenceMeetingModel> meetingList;
    private List<MeetingDetailModel> activeMeeting;
}
