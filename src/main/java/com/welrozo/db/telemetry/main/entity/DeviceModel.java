package com.welrozo.db.telemetry.main.entity;

import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Generated;

@Entity
@Table(schema = "public", name = "device_model")
public class DeviceModel {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String uuid;

    @Column(name = "product_class")
    private String productClass;

    private String oui;

    private String manufacturer;

    @Column(name = "form_code")
    private String formCode;

    @PrePersist
    public void generateUniqueId() {
        if (this.uuid == null) {
            this.uuid = UUID.randomUUID().toString();
        }
    }

    @Generated
    public Integer getId() {
        return this.id;
    }

    @Generated
    public String getUuid() {
        return this.uuid;
    }

    @Generated
    public String getProductClass() {
        return this.productClass;
    }

    @Generated
    public String getOui() {
        return this.oui;
    }

    @Generated
    public String getManufacturer() {
        return this.manufacturer;
    }

    @Generated
    public String getFormCode() {
        return this.formCode;
    }

    @Generated
    public void setId(final Integer id) {
        this.id = id;
    }

    @Generated
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    @Generated
    public void setProductClass(final String productClass) {
        this.productClass = productClass;
    }

    @Generated
    public void setOui(final String oui) {
        this.oui = oui;
    }

    @Generated
    public void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Generated
    public void setFormCode(final String formCode) {
        this.formCode = formCode;
    }

    @Generated
    public DeviceModel() {
    }

    @Generated
    public DeviceModel(final Integer id, final String uuid, final String productClass, final String oui,
            final String manufacturer, final String formCode) {
        this.id = id;
        this.uuid = uuid;
        this.productClass = productClass;
        this.oui = oui;
        this.manufacturer = manufacturer;
        this.formCode = formCode;
    }
}
