/*
 * Maps a row of callcenter.m_dialout to a JPA entity: a phone number and name with status,
 * extension, agent, campaign and lead-upload references. Lombok generates the accessors, a
 * no-argument constructor for JPA and an all-argument constructor.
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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(schema = "callcenter", name = "m_dialout")
public class DialOut {
    /**
     * Stays null on new objects until the database fills it at insert through an identity column.
     * The all-argument constructor takes it first, in field order.
     */
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private Long createdBy;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    @Column(name = "systemname")
    private String systemName;

    @Column(name = "phonenumber")
    private String phoneNumber;

    @Column(name = "name")
    private String name;

    @Column(name = "status")
    private String status;

    @Column(name = "extension")
    private String extension;

    @Column(name = "agentname")
    private String agentName;

    @Column(name = "campaign")
    private Long campaign;

    /**
     * A Boolean wrapper, so it may be null, and Lombok names its getter getIsDisabled.
     */
    @Column(name = "isdisabled")
    private Boolean isDisabled;

    @Column(name = "deleteleadmark")
    private Integer deleteLeadMark;

    @Column(name = "t_uploadleaddata_id")
    private Long uploadLeadDataId;
}
