/*
 * Maps a row of public.m_routes to an entity holding one route's address, gateway, interface and
 * prefix length, with an identity key and the same listener and @DynamicInsert behaviour as the
 * other entities.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;

@Entity
@Table(schema = "public", name = "m_routes")
@DynamicInsert
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
public class Routes implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String ip;

    private String gateway;

    /**
     * The column is called interface, which is a reserved word in Java, so the field is named
     * interfaces and mapped to it explicitly.
     */
    @Column(name = "interface")
    private String interfaces;

    private Integer cidr;

    private String nodes;
}
