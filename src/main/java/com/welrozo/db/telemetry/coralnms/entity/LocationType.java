/*
 * JPA entity for coralnms.location_Type whose String id is filled with a random UUID just before
 * the first persist whenever the caller left it null.
 */
package com.welrozo.db.telemetry.coralnms.entity;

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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = "location_Type", schema = "coralnms")
public class LocationType {

    /**
     * Not generated by the database; generateUniqueId supplies the id when it is missing.
     */
    @Id
    private String id;
    @Column(name = "Name")
    private String name;
    /**
     * A primitive int, so zoomLevel defaults to 0 and cannot hold null.
     */
    @Column(name = "zoom_level")
    private int zoomLevel;

    /**
     * Runs before JPA inserts the row. A caller-supplied id, including one passed through the
     * all-args constructor, is kept unchanged.
     */
    @PrePersist
    public void generateUniqueId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }

}
