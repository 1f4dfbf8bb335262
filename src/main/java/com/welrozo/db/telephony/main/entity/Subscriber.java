/*
 * JPA entity for the subscriber table: one row per username and domain pair, with a password and
 * two further 128-character text columns.
 */
package com.welrozo.db.telephony.main.entity;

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

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "subscriber")
public class Subscriber {
    /**
     * Stays null until persist, when the database identity column assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The default in columnDefinition only shapes generated DDL. Without dynamic insert every
     * column is sent, so a null field is inserted as null rather than as the empty default.
     */
    @Column(nullable = false, length = 64, columnDefinition = "character varying(64) default ''")
    private String username;

    @Column(nullable = false, length = 64, columnDefinition = "character varying(64) default ''")
    private String domain;

    @Column(nullable = false, length = 64, columnDefinition = "character varying(64) default ''")
    private String password;

    @Column(nullable = false, length = 128, columnDefinition = "character varying(128) default ''")
    private String ha1;

    @Column(nullable = false, length = 128, columnDefinition = "character varying(128) default ''")
    private String ha1b;
}
