/*
 * JPA entity for table uc.t_vmtransferdetails, recording a move from a source user to a
 * destination user, with who created it, when, a description, remarks and a keyvalue number.
 * Lombok generates the accessors and both constructors, and Hibernate calls UuidUpdateListener's
 * lifecycle callbacks for every instance.
 */
package com.welrozo.db.telephony.uc.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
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
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "uc", name = "t_vmtransferdetails")
@EntityListeners(UuidUpdateListener.class)
public class VMTransferDetails implements UuidUpdatable {

    /**
     * The database identity column assigns the id on insert, so a new record is saved with id
     * null. The all-args constructor still takes the id as its first argument.
     */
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
    /**
     * This field backs the UuidUpdatable contract; read UuidUpdateListener before setting it by
     * hand.
     */
    private String uuid;
}
