/*
 * A mutable bean with no logic that carries WAN fields to WAnsService. register and update copy
 * name, ipLocal, ipPublic, ipRemote and wanType onto a WAns entity. Only update reads id, which it
 * uses to find the row it overwrites.
 */
package com.welrozo.service.configuration.model;

public class WAnsModel {
    /**
     * register does not copy this value, so an id sent on create does not decide the stored row's
     * id.
     */
    private Long id;

    private String name;

    private String ipLocal;

    private String ipPublic;

    private String ipRemote;

    /**
     * Kept as free text; nothing here limits it to particular kinds of WAN.
     */
    private String wanType;

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getIpLocal() {
        return this.ipLocal;
    }

    public String getIpPublic() {
        return this.ipPublic;
    }

    public String getIpRemote() {
        return this.ipRemote;
    }

    public String getWanType() {
        return this.wanType;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setIpLocal(final String ipLocal) {
        this.ipLocal = ipLocal;
    }

    public void setIpPublic(final String ipPublic) {
        this.ipPublic = ipPublic;
    }

    public void setIpRemote(final String ipRemote) {
        this.ipRemote = ipRemote;
    }

    public void setWanType(final String wanType) {
        this.wanType = wanType;
    }
}
