/*
 * Holds a conference id and number, a moderator flag and participant numbers, with
 * Lombok-generated accessors.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import java.util.List;

import lombok.Data;

@Data
public class ConferenceModel {

    private String conferenceId;

    private String conferenceNumber;

    private Boolean isModerator;

    private List<String> participantNumber;

}
