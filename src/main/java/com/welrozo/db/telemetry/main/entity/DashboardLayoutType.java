package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Generated;

@Entity
@Table(name = "m_dashboard_layout_type")
public class DashboardLayoutType {

    @Id
    private String id;

    @Column(name = "name")
    private String name;

    @Column(name = "layout_type")
    private String layoutType;

    @Column(name = "image_name")
    private String imageName;

    @PrePersist
    public void generateUniqueId() {
        if (this.id == null) {
            this.id = UUID.randomUUID().toString();
        }
    }

    @Generated
    public String getId() {
        return this.id;
    }

    @Generated
    public String getName() {
        return this.name;
    }

    @Generated
    public String getLayoutType() {
        return this.layoutType;
    }

    @Generated
    public String getImageName() {
        return this.imageName;
    }

    @Generated
    public void setId(final String id) {
        this.id = id;
    }

    @Generated
    public void setName(final String name) {
        this.name = name;
    }

    @Generated
    public void setLayoutType(final String layoutType) {
        this.layoutType = layoutType;
    }

    @Generated
    public void setImageName(final String imageName) {
        this.imageName = imageName;
    }

    @Generated
    public DashboardLayoutType(final String id, final String name, final String layoutType, final String imageName) {
        this.id = id;
        this.name = name;
        this.layoutType = layoutType;
        this.imageName = imageName;
    }

    @Generated
    public DashboardLayoutType() {
    }

}
