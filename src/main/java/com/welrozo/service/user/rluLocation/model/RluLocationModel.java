package com.welrozo.service.user.rluLocation.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A domain that answered a ping, the address it resolved to, and which server that address is
 * ("Local", "Main" or "Unknown").
 */
@Getter
@Setter
public class RluLocationModel {
    private Integer id;
    private String domainName;
    /**
     * Kept as a string; no address format is checked here.
     */
    private String ip;
    private String server;
}
