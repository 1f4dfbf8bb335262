/*
 * Mutable holder, with Lombok-generated getters and setters, for one call's member state; every
 * field is a String except isHandRaised, which is an Integer.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ActiveCallModel
{
    private String id;
    private String uuid;
    private String contact;
    private String canHear;
    private String canSee;
    private String canSpeak;
    private String talking;
    private String muteDetect;
    private Integer isHandRaised;
    private String hasVideo;
}
