/*
 * Pairs an access code with remarks; Lombok's @Data also supplies value-based equals, hashCode and
 * toString.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class MeetingAddressedModel {
    private String accessCode;
    private String remarks;
}
