/*
 * Holds one conference's live state as Jackson maps it to and from JSON, with snake_case keys
 * bound to camelCase fields, free-form variables and a nested list of member records.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and a no-argument constructor,
 * which Jackson uses to build instances.
 */
@Data
public class LiveCallJsonModel {
    @JsonProperty("conference_name")
    private String conferenceName;

    @JsonProperty("member_count")
    private Integer memberCount;

    @JsonProperty("ghost_count")
    private Integer ghostCount;

    private Integer rate;

    @JsonProperty("run_time")
    private Integer runTime;

    @JsonProperty("conference_uuid")
    private String conferenceUuid;

    @JsonProperty("canvas_count")
    private Integer canvasCount;

    @JsonProperty("max_bw_in")
    private Integer maxBwIn;

    @JsonProperty("force_bw_in")
    private Integer forceBwIn;

    @JsonProperty("video_floor_packets")
    private Integer videoFloorPackets;

    /**
     * Wrapper types stay null when their key is absent, rather than defaulting to false or 0.
     */
    private Boolean locked;

    private Boolean destruct;

    @JsonProperty("wait_mod")
    private Boolean waitMod;

    @JsonProperty("audio_always")
    private Boolean audioAlways;

    private Boolean running;

    private Boolean answered;

    @JsonProperty("enforce_min")
    private Boolean enforceMin;

    @JsonProperty("bridge_to")
    private Boolean bridgeTo;

    private Boolean dynamic;

    @JsonProperty("exit_sound")
    private Boolean exitSound;

    @JsonProperty("enter_sound")
    private Boolean enterSound;

    private Boolean recording;

    @JsonProperty("video_bridge")
    private Boolean videoBridge;

    @JsonProperty("video_floor_only")
    private Boolean videoFloorOnly;

    @JsonProperty("video_rfc4579")
    private Boolean videoRfc4579;

    /**
     * Values keep Jackson's untyped form: nested objects become maps and arrays become lists.
     */
    private Map<String, Object> variables;

    /**
     * A missing "members" key leaves this null, not empty.
     */
    private List<ActiveMemberModel> members;
}
