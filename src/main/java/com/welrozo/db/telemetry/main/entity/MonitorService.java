/*
 * Maps rows of the monitorservice table into an entity with a database-generated key. Each row
 * holds a code, service name, port, duration, URL, data and method, and Lombok supplies the
 * accessors and constructors.
 */
package com.welrozo.db.telemetry.main.entity;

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

@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "monitorservice")
public class MonitorService {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String code;
    @Column(name = "servicename")
    private String serviceName;
    /**
     * Integer wrappers let portNumber and duration load as null from empty columns.
     */
    @Column(name = "portnumber")
    private Integer portNumber;
    private Integer duration;
    private String url;
    private String data;
    private String method;
}
