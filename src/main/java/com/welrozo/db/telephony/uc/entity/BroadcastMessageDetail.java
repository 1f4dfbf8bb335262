/*
 * Maps one row of uc.t_braodcastsmessagedetails, recording a broadcast message from a source user
 * to a destination user, with its type, description, uuid, creator and creation time.
 */
package com.welrozo.db.telephony.uc.entity;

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

/**
 * Lombok's all-args constructor takes the fields in declaration order, so reordering fields
 * changes its parameters; JPA instantiates rows through the no-args one.
 */
@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
@Entity
@Table(schema = "uc", name = "t_braodcastsmessagedetails")
public class BroadcastMessageDetail {

    /**
     * Stays null until the row is inserted, when the database assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private Long createdBy;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    @Column(name = "description")
    private String description;

    @Column(name = "sourceuser")
    private String sourceUser;

    @Column(name = "destinationuser")
    private String destinationUser;

    @Column(name = "message")
    private String message;

    @Column(name = "broadcasttype")
    private String broadcastType;

    @Column(name = "uuid")
    private String uuid;

}
