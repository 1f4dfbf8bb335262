/*
 * Maps rows of public.m_wans, each a named entry with local, public and remote IP strings and a
 * type; JPA lifecycle events are passed to UuidUpdateListener.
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
@Table(schema = "public", name = "m_wans")
@DynamicInsert(value = true)
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
public class WAns implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "name")
    private String name;

    @Column(name = "ip_local")
    private String ipLocal;

    @Column(name = "ip_public")
    private String ipPublic;

    @Column(name = "ip_remote")
    private String ipRemote;

    @Column(name = "wan_type")
    private String wanType;

}
