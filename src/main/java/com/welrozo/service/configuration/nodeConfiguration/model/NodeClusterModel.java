/*
 * Mutable holder for one node cluster's settings, with Lombok generating a getter and setter for
 * every field. It has no logic of its own: values are stored and returned exactly as set, with no
 * validation, defaults or checks between related fields.
 */
package com.welrozo.service.configuration.nodeConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NodeClusterModel {
    /**
     * Every field uses a boxed type, so any of them, including id, stays null until it is set.
     */
    private Long id;
    private String nodeName;
    private String hostIP0;
    private String hostIP1;
    private String controlIP;
    private String mmeIP;
    private String cscf;
    private String feature;
    private String trunk;
    private String hostGateway;
    private String cscfGateway;
    /**
     * The subnets are Integer fields kept apart from the String gateway fields, and nothing here
     * checks their range.
     */
    private Integer hostSubnet;
    private Integer cscfSubnet;
    private String mcc;
    private String mnc;
    private String passType;
    private String amf;
    private String sd;
    private String mode;
    private String tac;
    private String mmeMNC;
    private String domain;
    /**
     * Boolean flags such as tls may be null as well as true or false, so callers that unbox them
     * must handle the unset case.
     */
    private Boolean tls;
    /**
     * Each port comes as a plain and a Tls pair of independent fields, and nothing here ties
     * either one to the tls flag.
     */
    private Integer sbcUsersPort;
    private Integer sbcUsersPortTls;
    private Integer featureUsersPort;
    private Integer featureUsersPortTls;
    private Integer trunkGatewayPort;
    private Integer trunkGatewayPortTls;
    private Integer trunkProxyPort;
    private Integer trunkProxyPortTls;
    private String clusterKey;
    private Boolean enableBilling;
    private String ipRecordingServer;
    private Boolean nodeCscf;
    private String cscfName;
    private Integer routerId;
    private Boolean enableTrunkGatewayInService;
    private String ipProxyCscf;
    private String ipTrunkGateway;
    private String ipTrunkGatewayProxy;
    private String ipMediaProxy;
    private String ipAdditional;
    /**
     * Each port range is two separate From and To fields, with no check that From is at most To or
     * that both are set.
     */
    private Integer mediaProxyPortsFrom;
    private Integer mediaProxyPortsTo;
    private Integer featureMediaPortsFrom;
    private Integer featureMediaPortsTo;
    private Integer trunkMediaPortsFrom;
    private Integer trunkMediaPortsTo;
    private String gateway;
    private Boolean stickyIp;
    private String scadaServers;
    private String snmpTrapReceiveIp;
    private Integer snmpTrapReceivePort;
    private String snmpTrapSendIp;
    private Integer snmpTrapSendPort;
    private String snmpEventSendIp;
    private Integer snmpEventSendPort;
    private Boolean enableRedisPubSub;
    private Boolean enableNms;
    private String centralNmsRedisIp;
    private Integer centralNmsRedisPort;
    private String serverRluCode;
    private Integer discoveryDuration;
    private Integer discoveryTimeout;
    private Integer icmpCheckThreads;
    private Integer ipCountEachThread;
    private Integer scAdaPort;
    private String node;
    private String groupCode;
    private Integer recordingMode;
}
