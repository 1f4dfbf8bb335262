/*
 * Persists one alert per row with a database-generated identity id, using default column naming;
 * status is a primitive boolean, so it reads false unless set.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class AlertHistory {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long assetId;
    private String categoryCode;
    private String serviceCode;
    private boolean status;
    private Long alertGeneratedOn;
    private Long alertClosedOn;
    private String ipAddress;
    private String name;
    private String alias;
    private Integer severity;


}
