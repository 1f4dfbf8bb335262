/*
 * Holds a node's id, name and ipAddress, and Lombok's constructor takes them in that declared
 * order.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
public class NodesModel {

    private Long id;
    private String nodeName;
    private String ipAddress;
}
