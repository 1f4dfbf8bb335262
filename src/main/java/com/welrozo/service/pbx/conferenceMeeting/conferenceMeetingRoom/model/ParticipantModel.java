package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One selected participant of a meeting, kept as JSON in the conference room's participants
 * column; number is the participant's extension.
 */
@NoArgsConstructor
@Data
public class ParticipantModel {
    /**
     * Looked up as an extension to find the assigned user who gets meeting events.
     */
    private String number;
}
