/*
 * Maps one row of the public.m_node_cluster table to a JPA entity that holds a node's network
 * addresses, port settings, feature switches and monitoring endpoints. Lombok generates a getter
 * and setter for every field, and UuidUpdateListener is registered for this entity's lifecycle
 * events. Every column is a boxed or String type, so any of them can be null.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;

@Entity
@Table(schema = "public", name = "m_node_cluster")
@DynamicInsert
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
public class NodeCluster implements UuidUpdatable {

    /**
     * With IDENTITY, the database assigns the key during the INSERT, so id stays null until the
     * entity is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "node_name")
    private String nodeName;

    @Column(name = "hostip0")
    private String hostIP0;

    @Column(name = "hostip1")
    private String hostIP1;

    @Column(name = "control_ip")
    private String controlIP;

    @Column(name = "mme_ip")
    private String mmeIP;

    /**
     * The Java field name differs from the column name v_cscf, so queries written in JPQL must use
     * cscf while native SQL must use v_cscf.
     */
    @Column(name = "v_cscf")
    private String cscf;

    private String feature;

    private String trunk;

    @Column(name = "host_gateway")
    private String hostGateway;

    @Column(name = "cscf_gateway")
    private String cscfGateway;

    @Column(name = "host_subnet")
    private Integer hostSubnet;

    @Column(name = "cscf_subnet")
    private Integer cscfSubnet;

    private String mcc;

    private String mnc;

    @Column(name = "pass_type")
    private String passType;

    private String amf;

    private String sd;

    private String mode;

    private String tac;

    @Column(name = "mme_mnc")
    private String mmeMNC;

    private String domain;

    /**
     * As a Boolean, this flag has three states: true, false, and null, which means unset.
     */
    private Boolean tls;

    @Column(name = "sbc_users_port")
    private Integer sbcUsersPort;

    @Column(name = "sbc_users_port_tls")
    private Integer sbcUsersPortTls;

    @Column(name = "feature_users_port")
    private Integer featureUsersPort;

    @Column(name = "feature_users_port_tls")
    private Integer featureUsersPortTls;

    @Column(name = "trunk_gateway_port")
    private Integer trunkGatewayPort;

    @Column(name = "trunk_gateway_port_tls")
    private Integer trunkGatewayPortTls;

    @Column(name = "trunk_proxy_port")
    private Integer trunkProxyPort;

    @Column(name = "trunk_proxy_port_tls")
    private Integer trunkProxyPortTls;

    @Column(name = "cluster_key")
    private String clusterKey;

    @Column(name = "enable_billing")
    private Boolean enableBilling;

    @Column(name = "ip_recording_server")
    private String ipRecordingServer;

    @Column(name = "node_cscf")
    private Boolean nodeCscf;

    @Column(name = "cscf_name")
    private String cscfName;

    @Column(name = "router_id")
    private Integer routerId;

    @Column(name = "enable_trunk_gateway_inservice")
    private Boolean enableTrunkGatewayInservice;

    @Column(name = "ip_proxy_cscf")
    private String ipProxyCscf;

    @Column(name = "ip_trunk_gateway")
    private String ipTrunkGateway;

    @Column(name = "ip_trunk_gateway_proxy")
    private String ipTrunkGatewayProxy;

    @Column(name = "ip_media_proxy")
    private String ipMediaProxy;

    @Column(name = "ip_additional")
    private String ipAdditional;

    /**
     * Each port range is stored as two independent columns, and this class has no check tying the
     * from value to the to value.
     */
    @Column(name = "media_proxy_ports_from")
    private Integer mediaProxyPortsFrom;

    @Column(name = "media_proxy_ports_to")
    private Integer mediaProxyPortsTo;

    @Column(name = "feature_media_ports_from")
    private Integer featureMediaPortsFrom;

    @Column(name = "feature_media_ports_to")
    private Integer featureMediaPortsTo;

    @Column(name = "trunk_media_ports_from")
    private Integer trunkMediaPortsFrom;

    @Column(name = "trunk_media_ports_to")
    private Integer trunkMediaPortsTo;

    @Column(name = "gateway")
    private String gateway;

    @Column(name = "sticky_ip")
    private Boolean stickyIp;

    @Column(name = "scada_servers")
    private String scadaServers;

    @Column(name = "snmp_trap_receive_ip")
    private String snmpTrapReceiveIp;

    @Column(name = "snmp_trap_receive_port")
    private Integer snmpTrapReceivePort;

    @Column(name = "snmp_trap_send_ip")
    private String snmpTrapSendIp;

    @Column(name = "snmp_trap_send_port")
    private Integer snmpTrapSendPort;

    @Column(name = "snmp_event_send_ip")
    private String snmpEventSendIp;

    @Column(name = "snmp_event_send_port")
    private Integer snmpEventSendPort;

    @Column(name = "enable_redis_pub_sub")
    private Boolean enableRedisPubSub;

    @Column(name = "enable_nms")
    private Boolean enableNms;

    @Column(name = "central_nms_redis_ip")
    private String centralNmsRedisIp;

    @Column(name = "central_nms_redis_port")
    private Integer centralNmsRedisPort;

    @Column(name = "server_rlu_code")
    private String serverRluCode;

    @Column(name = "discovery_duration")
    private Integer discoveryDuration;

    @Column(name = "discovery_timeout")
    private Integer discoveryTimeout;

    @Column(name = "icmp_check_threads")
    private Integer icmpCheckThreads;

    @Column(name = "ip_count_each_thread")
    private Integer ipCountEachThread;

    /**
     * Lombok derives the accessor names from the field spelling, giving getScAdaPort and
     * setScAdaPort, while the column is scada_port.
     */
    @Column(name = "scada_port")
    private Integer scAdaPort;

    private String node;

    @Column(name = "group_code")
    private String groupCode;

    @Column(name = "recording_mode")
    private Integer recordingMode;

}
