/*
 * Holds a conference member's flags as nullable Booleans, with Jackson mapping snake_case JSON
 * keys to camelCase fields, and Lombok @Data generating accessors, equals, hashCode and toString.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class MemberPropModel {

    @JsonProperty("can_hear")
    private Boolean canHear;
    @JsonProperty("can_see")
    private Boolean canSee;
    @JsonProperty("can_speak")
    private Boolean canSpeak;
    private Boolean hold;
    @JsonProperty("mute_detect")
    private Boolean muteDetect;
    private Boolean talking;
    @JsonProperty("has_video")
    private Boolean hasVideo;
    @JsonProperty("video_bridge")
    private Boolean videoBridge;
    @JsonProperty("has_floor")
    private Boolean hasFloor;
    @JsonProperty("is_moderator")
    private Boolean isModerator;
    @JsonProperty("end_conference")
    private Boolean endConference;
}
