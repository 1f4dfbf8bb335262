/*
 * A mutable bean that carries route fields to RoutesService, with no logic or validation of its
 * own. RoutesService.register and update copy ip, gateway, cidr, interfaces and nodes onto a
 * Routes entity. Only update reads id, which it uses to find the row to change.
 */
package com.welrozo.service.configuration.model;

public class RoutesModel {
    /**
     * register ignores this value and always inserts a new row, but update needs it to find the
     * existing record.
     */
    private Long id;

    private String ip;

    private String gateway;

    private String interfaces;

    /**
     * Stored exactly as given; nothing here checks that the value is a valid prefix length.
     */
    private Integer cidr;

    private String nodes;

    public Long getId() {
        return this.id;
    }

    public String getIp() {
        return this.ip;
    }

    public String getGateway() {
        return this.gateway;
    }

    public String getInterfaces() {
        return this.interfaces;
    }

    public Integer getCidr() {
        return this.cidr;
    }

    public String getNodes() {
        return this.nodes;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setGateway(final String gateway) {
        this.gateway = gateway;
    }

    public void setInterfaces(final String interfaces) {
        this.interfaces = interfaces;
    }

    public void setCidr(final Integer cidr) {
        this.cidr = cidr;
    }

    public void setNodes(final String nodes) {
        this.nodes = nodes;
    }
}
