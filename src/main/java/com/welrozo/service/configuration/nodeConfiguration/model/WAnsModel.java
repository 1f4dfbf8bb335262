/*
 * Holds an id, a name, local, public and remote addresses and a wanType, all as plain Strings with
 * Lombok accessors only.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WAnsModel {
    private Long id;
    private String name;
    private String ipLocal;
    private String ipPublic;
    private String ipRemote;
    private String wanType;
}
