/*
 * JPA entity mapped to the coralnms.api table, describing an API by code, description and URL,
 * with a web-socket update flag and a refresh interval.
 */
package com.welrozo.db.telemetry.coralnms.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "api", schema = "coralnms")
public class API {

    /**
     * The database assigns the id through an identity column on insert, so it stays null on a new
     * entity until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String code;
    private String description;
    private String url;
    @Column(name = "has_web_socket_update")
    private Boolean hasWebSocketUpdate;
    @Column(name = "refresh_interval")
    private Integer refreshInterval;

}
