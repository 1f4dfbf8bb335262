/*
 * Maps a row of callcenter.m_ivrlanguage to a JPA entity with Lombok accessors and constructors: a
 * language name with primary and default flags.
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
@Table(schema = "callcenter", name = "m_ivrlanguage")
public class IVRLanguage {
    @Id @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "languagename")
    private String languageName;

    /**
     * These Boolean wrappers may be null. Lombok generates getIsPrimary and getIsDefault rather
     * than is-prefixed getters.
     */
    @Column(name = "isprimary")
    private Boolean isPrimary;

    @Column(name = "isdefault")
    private Boolean isDefault;
}
