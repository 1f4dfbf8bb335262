/*
 * Maps rows of rlu_location that hold a local server IP, a main server IP and a domain name, all
 * as plain strings with no format check. Lombok generates the accessors, the no-arg constructor
 * that JPA needs, and an all-args constructor.
 */
package com.welrozo.db.users.main.entity;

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
@Entity
@NoArgsConstructor
@Table(name = "rlu_location")
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class RluLocation implements UuidUpdatable {

    /**
     * The database identity column assigns this id on insert, so leave it null on new instances.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "local_server_ip")
    private String localServerIp;

    @Column(name = "main_server_ip")
    private String mainServerIp;

    @Column(name = "domain_name")
    private String domainName;


}
