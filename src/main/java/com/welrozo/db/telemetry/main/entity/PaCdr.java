/*
 * Maps the pa_cdr table of call records, keyed by a uuid string, with number, timing, status,
 * participant and recording-file columns.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name="pa_cdr")
public class PaCdr {
    /**
     * The key has no generator, so uuid must be set before the record is persisted.
     */
    @Id
    @Column(name="uuid")
    private String uuid;

    @Column(name="pa_number")
    private String paNumber;

    @Column(name = "start_time")
    private Long startTime;

    @Column(name = "answer_time")
    private Long answerTime;

    @Column(name = "talk_time")
    private Long talkTime;

    @Column(name = "end_time")
    private Long endTime;

    /**
     * A primitive boolean defaults to false when unset and cannot hold a null from the column.
     */
    @Column(name="call_status")
    private boolean callStatus;

    @Column(name="participant_type")
    private String participantType;

    @Column(name="participant_number")
    private String participantNumber;

    @Column(name="recording_file")
    private String recordingFile;
}
