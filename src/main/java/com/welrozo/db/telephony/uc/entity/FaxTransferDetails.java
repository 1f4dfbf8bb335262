/*
 * Maps one row of uc.t_faxtransferdetails, recording a fax transfer from a source user to a
 * destination user, with remarks, a keyvalue number, a uuid, creator and creation time.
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

@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
@Entity
@Table(schema = "uc", name = "t_faxtransferdetails")
public class FaxTransferDetails {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private Long createdBy;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    private String description;

    @Column(name = "sourceuser")
    private String sourceUser;

    @Column(name = "destinationuser")
    private String destinationUser;

    private String remarks;

    private Long keyvalue;

    private String uuid;

}
