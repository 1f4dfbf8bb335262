/*
 * JPA entity for the m_route table that holds a named route and its line geometry, with a
 * database-generated integer id and a string uuid filled in just before the first insert.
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

import org.locationtech.jts.geom.LineString;
import org.springframework.util.StringUtils;

/**
 * The all-arguments constructor takes the fields in declaration order, so reordering the fields
 * changes its parameter order.
 */
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Table(name = "m_route")
@Getter @Setter
public class Route {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private String type;
    @Column(columnDefinition = "Geometry")
    private LineString coordinate;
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


    @PrePersist
    private void setValues() {
        // hasText is false for null, empty and whitespace-only values, so any of these is replaced
        // by a random UUID, while a uuid the caller supplied is kept.
        if (!StringUtils.hasText(uuid)) {
            uuid = UUID.randomUUID().toString();
        }
    }
}
