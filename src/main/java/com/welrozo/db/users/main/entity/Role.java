/*
 * Maps roles in m_role: a description, a short code, an enabled flag, a star value, a roles string
 * and audit columns. On the first persist, generateUniqueId assigns a random UUID if none is set
 * and turns a null enabled, updatedBy or star into 0, matching their column defaults.
 */
package com.welrozo.db.users.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-args constructor takes every field in declaration order, from id through uuid, so
 * reordering or adding fields changes its signature for all callers.
 */
@Getter
@Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "m_role")
@EntityListeners(UuidUpdateListener.class)
public class Role implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * No code fills description, shortCode or roles. A null in any of them is inserted as null,
     * not as the empty-string DDL default.
     */
    @Column(name = "description", columnDefinition = "VARCHAR(255) DEFAULT ''", nullable = true)
    private String description;

    @Column(name = "shortcode", columnDefinition = "VARCHAR(50) DEFAULT ''", nullable = true)
    private String shortCode;

    /**
     * enabled is an int flag rather than a boolean, and new rows start at 0 unless it is set
     * before saving.
     */
    @Column(name = "enabled", columnDefinition = "int default 0", nullable = true)
    private Integer enabled;

    @Column(name = "createdon")
    private LocalDateTime createdOn;

    @Column(name = "createdby", columnDefinition = "TEXT")
    private String createdBy;

    /**
     * updatedBy is a number, while createdBy is stored as text.
     */
    @Column(name = "updatedby", columnDefinition = "bigint default 0", nullable = true)
    private Long updatedBy;

    @Column(name = "updatedon")
    private LocalDateTime updatedOn;

    @Column(name = "star", columnDefinition = "Integer default 0", nullable = true)
    private Integer star;

    @Column(name = "roles", columnDefinition = "VARCHAR(50) DEFAULT ''", nullable = true)
    private String roles;

    private String uuid;

    /**
     * This runs only before the first insert, so later updates keep whatever values the caller
     * sets.
     */
    @PrePersist
    public void generateUniqueId() {

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        if(enabled==null){
            enabled=0;
        }
        if(updatedBy==null){
            updatedBy=0L;
        }
        if(star==null){
            star=0;
        }
    }
}
