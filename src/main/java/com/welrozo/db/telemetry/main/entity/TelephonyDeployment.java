/*
 * Maps rows of the telephonydeployment table to a JPA entity keyed by a database-generated Long
 * id.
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

@Entity
@Table(name = "telephonydeployment")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class TelephonyDeployment {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "nodeip")
    private String nodeIp;

    private Integer priority;

    @Column(name = "rlucode")
    private String rluCode;

    @Column(name = "servercode")
    private String serverCode;

    @Column(name = "virtualip")
    private String virtualIp;

    /**
     * hostname likewise relies on default column naming.
     */
    private String hostname;
}
