/*
 * Holds one conference member mapped to and from JSON, with Lombok @Data supplying accessors,
 * equals, hashCode and toString. JsonProperty maps snake_case and hyphenated keys such as
 * caller_id_name or output-volume onto camelCase fields, and the nested flags object binds to
 * MemberPropModel.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceParticipant.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class ActiveMemberModel{
    private String type;
    private Integer id;
    private MemberPropModel flags;
    private String uuid;
    @JsonProperty("caller_id_name")
    private String callerIdName;
    @JsonProperty("caller_id_number")
    private String callerIdNumber;
    @JsonProperty("join_time")
    private Integer joinTime;
    @JsonProperty("last_talking")
    private Integer lastTalking;
    private Integer energy;
    @JsonProperty("volume_in")
    private Integer volumeIn;
    @JsonProperty("volume_out")
    private Integer volumeOut;
    @JsonProperty("output-volume")
    private Integer outputVolume;
    @JsonProperty("input-volume")
    private Integer inputVolume;
    @JsonProperty("record_path")
    private String recordPath;
}
