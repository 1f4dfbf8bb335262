/*
 * Carries a room's time window; Lombok generates accessors plus an empty constructor and an
 * all-fields constructor.
 */
package com.welrozo.service.pbx.conferenceMeeting.conferenceMeetingRoom.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConfigureConferenceDateModel {
    private Integer id;
    /**
     * Both times use Jackson's "HH:mm" form, e.g. "14:05", so seconds are dropped when written.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm")
    private LocalTime toTime;
    private Integer roomId;
}
