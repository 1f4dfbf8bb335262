/*
 * Maps one row of callcenter.m_dnd to an object holding a phone number and a reference number.
 * Lombok supplies the accessors and both constructors, and the database assigns the key on insert.
 */
package com.welrozo.db.coralapps.callcenter.entity;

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
@Table(schema = "callcenter", name = "m_dnd")
public class DND {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "phoneno")
    private String phoneNo;

    @Column(name = "refno")
    private String refNo;

}
