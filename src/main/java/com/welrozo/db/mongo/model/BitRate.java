/*
 * Uplink and downlink UnitValue pair, both created on construction so callers can set them
 * directly.
 */
package com.welrozo.db.mongo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BitRate {
    private UnitValue uplink;
    private UnitValue downlink;

    public BitRate(){
        this.uplink = new UnitValue();
        this.downlink = new UnitValue();
    }
}
