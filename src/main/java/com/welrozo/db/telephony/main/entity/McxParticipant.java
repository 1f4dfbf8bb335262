/*
 * Maps the mcx_participant table: one row per participant number, recording its connected address
 * and port, joined conference, keep-alive time and access level.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Entity
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "mcx_participant")
@EntityListeners(UuidUpdateListener.class)
public class McxParticipant implements UuidUpdatable {
    /**
     * Assigned key with no generator; the caller supplies the participant number.
     */
    @Id
    @Column(name = "participant_no")
    private String participantNo;

    @Column(name = "connected_ip_address")
    private String connectedIpAddress;

    /**
     * Matched against pbx.extensions by ActiveParticipant's query to choose the participant's
     * department.
     */
    @Column(name = "join_conference")
    private String joinConference;

    @Column(name = "keep_alive_epoch")
    private Long keepAliveEpoch;

    @Column(name = "port")
    private Integer port;

    @Column(name = "access_level")
    private Integer accessLevel;

}
