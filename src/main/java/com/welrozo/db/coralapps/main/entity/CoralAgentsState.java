/*
 * Maps a row of coral_agents_state, holding the current and previous values of status, state and
 * timestamp side by side. Like the other entities here it registers UuidUpdateListener and
 * implements UuidUpdatable.
 */
package com.welrozo.db.coralapps.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@EntityListeners(UuidUpdateListener.class)
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "coral_agents_state")
public class CoralAgentsState implements UuidUpdatable{

    /**
     * No generator is declared, so the caller must assign the id before persisting, and two rows
     * given the same id are the same entity.
     */
    @Id
    private Integer id;

    private String uuid;

    private String name;

    private String system;

    private String type;

    private String contact;

    @Column(name = "cur_status")
    private String currentStatus;

    @Column(name = "prv_status")
    private String previousStatus;

    @Column(name = "cur_state")
    private String currentState;

    @Column(name = "prv_state")
    private String previousState;

    @Column(name = "prv_datetime")
    private LocalDateTime previousDateTime;

    @Column(name = "cur_datetime")
    private LocalDateTime currentDateTime;

    @Column(name = "isdatasynced")
    private Integer isDataSynced;
}
