/*
 * Describes a server by node IP, node name and server type, with Lombok-generated equality and
 * hash code over all three fields, so entries with equal values compare equal in sets.
 */
package com.welrozo.service.pbx.nodeConfiguration.model;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ServerIpListModel {

    private String nodeIp;

    private String nodeName;

    private String serverType;
}
