/*
 * Maps rows of pbx.m_actioncodelist to a JPA entity that holds a short code, its description and a
 * code type. Lombok generates its accessors and constructors, and the registered
 * UuidUpdateListener receives its JPA lifecycle callbacks.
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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "m_actioncodelist")
@EntityListeners(UuidUpdateListener.class)
public class ActionCodeList implements UuidUpdatable {
    /**
     * This stays null on a new instance until the database assigns it on insert, because IDENTITY
     * generation relies on the table's own key.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "shortcode")
    private String shortcode;
    @Column(name = "description")
    private String description;
    @Column(name = "codetype")
    private String codetype;
}
