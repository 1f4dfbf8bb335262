/*
 * JPA entity for the discovered_ip table, one row per IP address string, holding location,
 * liveness, numeric timestamps and success/fail counters, with Lombok-generated accessors; before
 * first insert, a null inUse becomes true.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = "discovered_ip")
public class DiscoveredIP {
    @Id
    @Column(name = "ip_address", nullable = false)
    private String ipAddress;
    @Column(name = "location")
    private String location;
    @Column(name = "is_alive")
    private Boolean isAlive;
    @Column(name = "last_seen")
    private Long lastSeen;
    @Column(name = "discovery_time")
    private Long discoveryTime;
    @Column(name = "success_count")
    private Long successCount;
    @Column(name = "fail_count")
    private Long failCount;
    /**
     * The DEFAULT only affects generated DDL; a null field would still be inserted explicitly,
     * hence the PrePersist hook.
     */
    @Column(name = "in_use", columnDefinition = "BOOLEAN DEFAULT true")
    private Boolean inUse;

    @PrePersist
    private void setValues() {
        // An explicit false is kept; only null is replaced.
        if (inUse == null) {
            inUse = true;
        }
    }
}
