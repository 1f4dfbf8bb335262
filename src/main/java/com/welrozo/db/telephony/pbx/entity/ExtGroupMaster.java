/*
 * Maps rows of pbx.m_extgroupmaster, each pairing a group name with a group code under a
 * database-generated id, with Lombok accessors and constructors and UuidUpdateListener registered.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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

/**
 * Entity class for m_extgroupmaster table.
 * Extension group master.
 */
@Entity
@Table(schema = "pbx", name = "m_extgroupmaster")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ExtGroupMaster implements UuidUpdatable {

    /**
     * The identity column supplies this on insert, so it is null on an instance until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "groupname")
    private String groupName;

    @Column(name = "groupcode")
    private String groupCode;
}
