/*
 * Maps a row of opr_tiers with the same columns as Tiers, but it neither registers
 * UuidUpdateListener nor implements UuidUpdatable.
 */
package com.welrozo.db.coralapps.main.entity;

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
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "opr_tiers")
public class OperatorTiers {

    /**
     * Generated by the database identity column on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String agent;

    private String queue;

    private String state;

    private Integer level;

    private Integer position;
    
}
