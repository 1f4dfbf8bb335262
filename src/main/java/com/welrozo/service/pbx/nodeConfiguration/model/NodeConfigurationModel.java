/*
 * Pairs a node's IP address with its name; Lombok supplies a builder, accessors, and both no-arg
 * and all-args constructors.
 */
package com.welrozo.service.pbx.nodeConfiguration.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class NodeConfigurationModel {

    private String nodeIp;
    private String nodeName;
}
