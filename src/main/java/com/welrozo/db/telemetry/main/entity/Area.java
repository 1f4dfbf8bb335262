/*
 * Maps a named area with a JTS polygon to m_area, along with creation and update audit fields.
 * Before the first insert, the entity gives itself a random UUID string unless one is already set.
 */
package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.locationtech.jts.geom.Polygon;
import org.springframework.util.StringUtils;

@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "m_area")
public class Area {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private String type;
    /**
     * The column definition makes generated schema declare this column with the Geometry type,
     * which the JTS Polygon value is stored in.
     */
    @Column(columnDefinition = "Geometry")
    private Polygon coordinate;
    private String project;
    @Column(name = "created_on")
    private Long createdOn;
    @Column(name = "created_by")
    private String createdBy;
    @Column(name = "updated_on")
    private Long updatedOn;
    @Column(name = "updated_by")
    private String updatedBy;
    private String uuid;

    /**
     * JPA calls this just before persist. hasText treats a null, empty or whitespace-only uuid as
     * missing, so a caller-supplied value is kept and any other gets a fresh random one.
     */
    @PrePersist
    private void setValues() {
        if (!StringUtils.hasText(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
        }
    }

}
