package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Generated;

@Entity
@Table(name ="discoversubnet")
public class DiscoverSubnet{

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
   
    private String ip;

    @Column(name = "iptype")
    private String ipType;
  
    private String location;
  
    private Integer subnet;

    @Generated
    public Long getId() {
        return this.id;
    }

    @Generated
    public String getIp() {
        return this.ip;
    }

    @Generated
    public String getIpType() {
        return this.ipType;
    }

    @Generated
    public String getLocation() {
        return this.location;
    }

    @Generated
    public Integer getSubnet() {
        return this.subnet;
    }

    @Generated
    public void setId(final Long id) {
        this.id = id;
    }

    @Generated
    public void setIp(final String ip) {
        this.ip = ip;
    }

    @Generated
    public void setIpType(final String ipType) {
        this.ipType = ipType;
    }

    @Generated
    public void setLocation(final String location) {
        this.location = location;
    }

    @Generated
    public void setSubnet(final Integer subnet) {
        this.subnet = subnet;
    }

    @Generated
    public DiscoverSubnet(final Long id, final String ip, final String ipType, final String location,
            final Integer subnet) {
        this.id = id;
        this.ip = ip;
        this.ipType = ipType;
        this.location = location;
        this.subnet = subnet;
    }

    @Generated
    public DiscoverSubnet() {
    }
  

}
