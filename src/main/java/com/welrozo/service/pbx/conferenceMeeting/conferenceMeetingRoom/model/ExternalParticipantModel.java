/*
 * Holds a participant's name, extension and member type as plain strings; the all-args constructor
 * takes them in that order.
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
public class ExternalParticipantModel {
    private String username;
    private String extension;
    private String memberType;
}
