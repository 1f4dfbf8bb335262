/*
 * Maps one row of pbx.m_nodeconfiguration to a JPA entity that holds a node's name and
 * identifiers, its IP and network settings, its high-availability and server-role flags, and its
 * creation audit data. Lombok generates the accessors and both constructors. The class implements
 * UuidUpdatable, and UuidUpdateListener is registered to receive this entity's persistence
 * lifecycle callbacks.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The all-arguments constructor takes its parameters in field declaration order, starting with id,
 * so reordering or adding fields changes its signature for every caller.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "m_nodeconfiguration")
@EntityListeners(UuidUpdateListener.class)
public class NodeConfiguration implements UuidUpdatable {
	
    /**
     * The database identity column fills this on insert, so it stays null on a new instance until
     * the instance is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
    
    @Column(name = "createdby")
	private String createdBy;
	
    @Column(name = "isbillingenabled")
	private Integer isBillingEnabled;
	
    @Column(name = "hagroup")
	private Integer haGroup;
	
    /**
     * Like nodeId, this is declared unique and non-null, and these flags feed schema generation.
     */
    @Column(name = "nodeip", unique = true, nullable = false)
	private String nodeIp;
	
    @Column(name = "nodename", nullable = false)
	private String nodeName;
	
    @Column(name = "servercode")
	private String serverCode;
	
    @Column(name = "ipaddress")
	private String ipAddress;
	
    @Column(name = "vertualip")
	private String virtualIp;
	
    @Column(name = "netmask")
	private String netmask;
	
    @Column(name = "network")
	private String network;
	
    @Column(name = "broadcast")
	private String broadcast;
	
    @Column(name = "gateway")
	private String gateway;
	
    @Column(name = "dnsServer")
	private String dnsServer;
	
    @Column(name = "rlucode")
	private String rluCode;
	
    @Column(name = "failovergateway")
	private String failOverGateway;
	
    @Column(name = "syncedwithnode")
	private String syncedWithNode;
	
    @Column(name = "servertype")
	private String serverType;
	
    @Column(name = "serverid")
	private String serverId;
	
    @Column(name = "active_ip")
	private String activeIp;
	
    @Column(name = "isprimary")
	private Boolean isPrimary;
	
    @Column(name = "ctrlwithcurrentserver")
	private Boolean ctrlWithCurrentServer;
	
    @Column(name = "nodeid", unique = true, nullable = false)
	private Long nodeId;
	
    @Column(name = "createdon")
	private LocalDateTime createdOn;
}
