/*
 * Describes an outage on a node, with node, switch and service details plus reported and closed
 * times held as epoch numbers.
 */
package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
/**
 * Data Model Object to represent the outage information.
 */
public class OutageModel {

    private Integer nodeId;
    private String ipAddress;
    private String nodeName;
    private String category;
    private String oid;
    /**
     * Primitive, so it defaults to false, while the boxed fields default to null.
     */
    private boolean status;
    private String switchIP;
    private Integer switchPort;
    private Integer stackId;
    private String location;
    private String serviceName;
    private Long outageReportedEpoch;
    private Long outageClosedEpoch;

}
