/*
 * Only arp is created on construction; gbr and mbr stay null until set.
 */
package com.welrozo.db.mongo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QOS {
    private Integer index;

    private ARP arp;

    private BitRate gbr;

    private BitRate mbr;

    public QOS(){
        this.arp = new ARP();
    }
}
