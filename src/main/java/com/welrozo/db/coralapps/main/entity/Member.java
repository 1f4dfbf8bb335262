/*
 * Maps a row of the members table as a JPA entity with Lombok accessors, registered with
 * UuidUpdateListener and implementing UuidUpdatable.
 */
package com.welrozo.db.coralapps.main.entity;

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

@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "members")
@EntityListeners(UuidUpdateListener.class)
public class Member implements UuidUpdatable{

    /**
     * The primary key is the joined_epoch value itself, assigned by the caller rather than
     * generated, so two members with the same value map to one entity identity.
     */
    @Id
    @Column(name = "joined_epoch")
    private Integer joinedEpoch;

    private String queue;

    private String system;

    private String uuid;

    @Column(name = "session_uuid")
    private String sessionUuid; 

    @Column(name = "cid_number")
    private String cidNumber;
  
    @Column(name = "cid_name")
    private String cidName;

    private String state;
  
    @Column(name = "instance_id")
    private String instanceId;

    @Column(name = "serving_agent")
    private String servingAgent;
}
