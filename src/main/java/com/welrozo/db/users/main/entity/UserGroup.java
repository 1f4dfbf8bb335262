/*
 * Maps m_user_group rows that hold a users value and a groups value, both Long, plus audit
 * columns. Before the first insert, setValues assigns a random UUID if it is absent and sets a
 * null group or users to 1. Their DDL default is 0, so rows saved through JPA differ from rows
 * inserted by SQL that leaves those columns out.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "m_user_group")
@EntityListeners(UuidUpdateListener.class)
public class UserGroup implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby", columnDefinition = "TEXT")
    private String createdBy;

    /**
     * Nothing in this class sets createdOn, and JPA includes the column in its insert. A null here
     * is therefore stored as null rather than as the CURRENT_TIMESTAMP default.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "createdon", columnDefinition = "TIMESTAMP DEFAULT CURRENT_TIMESTAMP", nullable = true)
    private LocalDateTime createdOn;

    @Column(name = "updatedon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updatedOn;

    @Column(name = "updatedby", nullable = true, columnDefinition = "bigint default 0")
    private Long updatedBy;

    @Column(name = "users", nullable = true, columnDefinition = "bigint default 0")
    private Long users;

    /**
     * The Java field is named group but maps to the column groups.
     */
    @Column(name = "groups", nullable = true, columnDefinition = "bigint default 0")
    private Long group;

    private String uuid;

    @PrePersist
    public void setValues() {

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        // This falls back to 1, not to the column's DDL default of 0. For example, a new UserGroup
        // saved with only users set to 7 is stored with groups equal to 1.
        if(group==null){

            group=1L;
        }
        if(users==null){
            users=1L;
        }
    }

}
