/*
 * Holds one route's fields with Lombok accessors, keeping cidr as an Integer apart from ip and
 * nodes as a single String.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RoutesModel {
    private Long id;
    private String ip;
    private String gateway;
    private String interfaces;
    private Integer cidr;
    private String nodes;
}
