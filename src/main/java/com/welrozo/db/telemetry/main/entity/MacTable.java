/*
 * Maps rows of the mac table, linking an asset id to an IP address and a MAC address under a
 * string key. The key is a random UUID that is filled in just before the first insert.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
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
@Table(name = "mac")
public class MacTable {
    @Id
    private String id;

    @Column(name = "scadaasset_id")
    private Long scAdaAssetId;

    @Column(name = "ip_address")
    private String ipAddress;
    @Column(name = "mac_address")
    private String macAddress;

    /**
     * Runs as a JPA callback before insert and fills id only when it is null, so an id set by the
     * caller is kept.
     */
    @PrePersist
    public void generateUniqueId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
    }
}
