/*
 * Maps each row of callcenter.m_queueteamleader to an entity that pairs an integer queue with a
 * team leader id string, plus creation and update audit columns, with Lombok supplying accessors
 * and both constructors.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "callcenter",name = "m_queueteamleader")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class QueueTL {
    /**
     * IDENTITY has the database assign the key on insert, so a new instance holds a null id until
     * it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "queue")
    private Integer queue;
    @Column(name = "teamleaderid")
    private String teamLeaderId;
    @Column(name = "createdby")
    private String createdBy;
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "updatedby")
    private String updatedBy;
    @Column(name = "updatedon")
    private LocalDateTime updatedOn;
}
