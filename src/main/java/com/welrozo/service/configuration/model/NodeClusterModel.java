/*
 * Gathers the settings for a node cluster into one flat mutable bean, grouped as node-table, host
 * and cscf fields, each with a getter and setter that store and return the value unchanged. Every
 * numeric and flag field is a boxed Long, Integer or Boolean, so each can be null, meaning not
 * supplied, instead of defaulting to 0 or false. No method validates or cross-checks anything, so
 * address formats, port ranges and from/to ordering are left to whatever code reads the bean.
 * NodeClusterModelBulk holds one instance next to a list of ids.
 */
package com.welrozo.service.configuration.model;

public class NodeClusterModel {
  /*
   *  Nodes table Properties
   */
  private Long id;
  private String nodeName;
  /**
   * The two host addresses are independent Strings; nothing here requires both, or requires them
   * to differ.
   */
  private String hostIP0;
  private String hostIP1;
  private String controlIP;
  private String mmeIP;

  /**
   * These three are free text; the bean attaches no format to them.
   */
  private String cscf;
  private String feature;
  private String trunk;

  /**
   * Both gateways are kept as text, while the matching subnets below are Integers, so the two
   * halves of each pair are set and checked separately.
   */
  private String hostGateway;
  private String cscfGateway;

  /**
   * Integer, not int, so an absent subnet reads as null rather than 0.
   */
  private Integer hostSubnet;
  private Integer cscfSubnet;

  /**
   * mcc and mnc are Strings, so a value such as "01" keeps its leading zero, which an Integer
   * would collapse to 1.
   */
  private String mcc;
  private String mnc;

  /*
   *  Host Properties
   */
  private String passType;
  private String amf;
  private String sd;

  private String mode;
  /**
   * Kept as a String like mcc and mnc, so any leading zeros survive.
   */
  private String tac;
  /**
   * Stored separately from mnc; nothing in this bean keeps the two equal.
   */
  private String mmeMNC;
  private String domain;

  /**
   * A Boolean with three states, true, false and null, where null means the caller never set it.
   */
  private Boolean tls;

  /**
   * The eight port fields form four plain/TLS pairs, sbcUsers, featureUsers, trunkGateway and
   * trunkProxy; each is its own Integer, and nothing ties the TLS half to the tls flag or forces
   * it to differ from the plain port.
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
  /**
   * Nullable like the other flags, so an unset value is distinct from false.
   */
  private Boolean enableBilling;
  private String ipRecordingServer;

  /*
   * CSCF Properties
   */
  private Boolean nodeCscf;
  private String cscfName;
  /**
   * Integer rather than String, unlike most identifiers in this bean; null when not supplied.
   */
  private Integer routerId;

  /**
   * Another nullable flag; unboxing it while unset throws.
   */
  private Boolean enableTrunkGatewayInService;

  /**
   * Each cscf-side address is a separate String with no format check, and any of them may be null.
   */
  private String ipProxyCscf;
  private String ipTrunkGateway;
  private String ipTrunkGatewayProxy;
  private String ipMediaProxy;
  private String ipAdditional;

  /**
   * Three from/to bounds follow, for media proxy, feature media and trunk media ports; each bound
   * is a separate Integer, and nothing here checks that from is at most to or that the three
   * ranges stay apart.
   */
  private Integer mediaProxyPortsFrom;
  private Integer mediaProxyPortsTo;
  private Integer featureMediaPortsFrom;
  private Integer featureMediaPortsTo;
  private Integer trunkMediaPortsFrom;
  private Integer trunkMediaPortsTo;

  private String gateway;
  /**
   * Nullable flag like the rest; read it with a null check before unboxing.
   */
  private Boolean stickyIp;
  /**
   * A single String even where several servers are meant; how entries are separated is not defined
   * here.
   */
  private String scadaServers;
  /**
   * The trap and event settings come as address/port pairs, a String address with an Integer port,
   * each side settable alone.
   */
  private String snmpTrapReceiveIp;
  private Integer snmpTrapReceivePort;
  private String snmpTrapSendIp;
  private Integer snmpTrapSendPort;
  private String snmpEventSendIp;
  private Integer snmpEventSendPort;
  /**
   * The two NMS flags are independent of the redis address and port below; setting the address
   * does not turn either flag on.
   */
  private Boolean enableRedisPubSub;
  private Boolean enableNms;
  private String centralNmsRedisIp;
  private Integer centralNmsRedisPort;
  private String serverRluCode;
  /**
   * Units for the two discovery values are not fixed by this bean; both are nullable Integers.
   */
  private Integer discoveryDuration;
  private Integer discoveryTimeout;
  /**
   * Thread and per-thread counts are plain Integers; nothing stops zero or negative values here.
   */
  private Integer icmpCheckThreads;
  private Integer ipCountEachThread;
  private Integer scAdaPort;
  private String node;
  private String groupCode;
  /**
   * An Integer with no allowed values listed in this class; null when not supplied.
   */
  private Integer recordingMode;


  /*
  *  Nodes Getter
  */
  public Long getId() {
    // Returns null on a new instance until setId is called; Long lets the id go past the int
    // range.
    return id;
  }

  public String getNodeName() {
    return nodeName;
  }

  public String getHostIP0() {
    return hostIP0;
  }

  public String getHostIP1() {
    return hostIP1;
  }

  public String getControlIP() {
    return controlIP;
  }

  public String getMmeIP() {
    return mmeIP;
  }

  public String getCscf() {
    return cscf;
  }

  public String getFeature() {
    return feature;
  }

  public String getTrunk() {
    return trunk;
  }

  public String getHostGateway() {
    return hostGateway;
  }

  public String getCscfGateway() {
    return cscfGateway;
  }

  /**
   * Returns the Integer as stored, so a caller assigning it to an int must handle null first.
   */
  public Integer getHostSubnet() {
    return hostSubnet;
  }

  public Integer getCscfSubnet() {
    return cscfSubnet;
  }

  /**
   * Returned as the exact String given, with no trimming or padding.
   */
  public String getMcc() {
    return mcc;
  }

  public String getMnc() {
    return mnc;
  }

  /*
  *  Host Getter
  */
  public String getPassType() {
    return passType;
  }

  public String getAmf() {
    return amf;
  }

  public String getSd() {
    return sd;
  }

  public String getMode() {
    return mode;
  }

  public String getTac() {
    return tac;
  }

  public String getMmeMNC() {
    return mmeMNC;
  }

  public String getDomain() {
    return domain;
  }

  /**
   * Returns the boxed flag; unboxing it into a boolean while it is unset throws
   * NullPointerException.
   */
  public Boolean getTls() {
    return tls;
  }

  public Integer getSbcUsersPort() {
    return sbcUsersPort;
  }

  public Integer getSbcUsersPortTls() {
    return sbcUsersPortTls;
  }

  public Integer getFeatureUsersPort() {
    return featureUsersPort;
  }

  public Integer getFeatureUsersPortTls() {
    return featureUsersPortTls;
  }

  public Integer getTrunkGatewayPort() {
    return trunkGatewayPort;
  }

  public Integer getTrunkGatewayPortTls() {
    return trunkGatewayPortTls;
  }

  public Integer getTrunkProxyPort() {
    return trunkProxyPort;
  }

  public Integer getTrunkProxyPortTls() {
    return trunkProxyPortTls;
  }

  public String getClusterKey() {
    return clusterKey;
  }

  /**
   * Same boxed return as getTls, so an unset value needs a null check before use.
   */
  public Boolean getEnableBilling() {
    return enableBilling;
  }

  public String getIpRecordingServer() {
    return ipRecordingServer;
  }

  /*
   * CSCF Getter
   */
  public Boolean getNodeCscf() {
    // Null until setNodeCscf is called, so check before treating it as a boolean.
    return nodeCscf;
  }

  public String getCscfName() {
    return cscfName;
  }

  public Integer getRouterId() {
    return routerId;
  }

  public Boolean getEnableTrunkGatewayInService() {
    return enableTrunkGatewayInService;
  }

  public String getIpProxyCscf() {
    return ipProxyCscf;
  }

  public String getIpTrunkGateway() {
    return ipTrunkGateway;
  }

  public String getIpTrunkGatewayProxy() {
    return ipTrunkGatewayProxy;
  }

  public String getIpMediaProxy() {
    return ipMediaProxy;
  }

  public String getIpAdditional() {
    return ipAdditional;
  }

  /**
   * Returns the lower bound only; callers pair it with getMediaProxyPortsTo themselves.
   */
  public Integer getMediaProxyPortsFrom() {
    return mediaProxyPortsFrom;
  }

  public Integer getMediaProxyPortsTo() {
    return mediaProxyPortsTo;
  }

  public Integer getFeatureMediaPortsFrom() {
    return featureMediaPortsFrom;
  }

  public Integer getFeatureMediaPortsTo() {
    return featureMediaPortsTo;
  }

  public Integer getTrunkMediaPortsFrom() {
    return trunkMediaPortsFrom;
  }

  public Integer getTrunkMediaPortsTo() {
    return trunkMediaPortsTo;
  }

  public String getGateway() {
    return gateway;
  }

  public Boolean getStickyIp() {
    return stickyIp;
  }

  public String getScadaServers() {
    return scadaServers;
  }

  public String getSnmpTrapReceiveIp() {
    return snmpTrapReceiveIp;
  }

  public Integer getSnmpTrapReceivePort() {
    return snmpTrapReceivePort;
  }

  public String getSnmpTrapSendIp() {
    return snmpTrapSendIp;
  }

  public Integer getSnmpTrapSendPort() {
    return snmpTrapSendPort;
  }

  public String getSnmpEventSendIp() {
    return snmpEventSendIp;
  }

  public Integer getSnmpEventSendPort() {
    return snmpEventSendPort;
  }

  /**
   * Boxed Boolean; an unset flag comes back as null, not false.
   */
  public Boolean getEnableRedisPubSub() {
    return enableRedisPubSub;
  }

  public Boolean getEnableNms() {
    return enableNms;
  }

  public String getCentralNmsRedisIp() {
    return centralNmsRedisIp;
  }

  public Integer getCentralNmsRedisPort() {
    return centralNmsRedisPort;
  }

  public String getServerRluCode() {
    return serverRluCode;
  }

  public Integer getDiscoveryDuration() {
    return discoveryDuration;
  }

  public Integer getDiscoveryTimeout() {
    return discoveryTimeout;
  }

  public Integer getIcmpCheckThreads() {
    return icmpCheckThreads;
  }

  public Integer getIpCountEachThread() {
    return ipCountEachThread;
  }

  public Integer getScAdaPort() {
    return scAdaPort;
  }

 public String getNode() {
   return node;
 }

 public String getGroupCode() {
   return groupCode;
 }

 /**
  * Returns null until setRecordingMode is called.
  */
 public Integer getRecordingMode() { return recordingMode; }

  /*
   *  Nodes Setter
   */

  public void setId(Long id) {
    // Stores the id as given; null is accepted and simply clears it.
    this.id = id;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  public void setHostIP0(String hostIP0) {
    this.hostIP0 = hostIP0;
  }

  public void setHostIP1(String hostIP1) {
    this.hostIP1 = hostIP1;
  }

  public void setControlIP(String controlIP) {
    this.controlIP = controlIP;
  }

  public void setMmeIP(String mmeIP) {
    this.mmeIP = mmeIP;
  }

  public void setCscf(String cscf) {
    this.cscf = cscf;
  }

  public void setFeature(String feature) {
    this.feature = feature;
  }

  public void setTrunk(String trunk) {
    this.trunk = trunk;
  }

  public void setHostGateway(String hostGateway) {
    this.hostGateway = hostGateway;
  }

  public void setCscfGateway(String cscfGateway) {
    this.cscfGateway = cscfGateway;
  }

  public void setHostSubnet(Integer hostSubnet) {
    this.hostSubnet = hostSubnet;
  }

  public void setCscfSubnet(Integer cscfSubnet) {
    this.cscfSubnet = cscfSubnet;
  }

  /**
   * Stores the String as given, so leading zeros and surrounding spaces are kept.
   */
  public void setMcc(String mcc) {
    this.mcc = mcc;
  }

  public void setMnc(String mnc) {
    this.mnc = mnc;
  }

  /*
   *  Host Setter
   */
  public void setPassType(String passType) {
    this.passType = passType;
  }

  public void setAmf(String amf) {
    this.amf = amf;
  }

  public void setSd(String sd) {
    this.sd = sd;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  public void setTac(String tac) {
    this.tac = tac;
  }

  public void setMmeMNC(String mmeMNC) {
    this.mmeMNC = mmeMNC;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  /**
   * Accepts null, which puts the flag back into its unset state.
   */
  public void setTls(Boolean tls) {
    this.tls = tls;
  }

  public void setSbcUsersPort(Integer sbcUsersPort) {
    this.sbcUsersPort = sbcUsersPort;
  }

  public void setSbcUsersPortTls(Integer sbcUsersPortTls) {
    this.sbcUsersPortTls = sbcUsersPortTls;
  }

  public void setFeatureUsersPort(Integer featureUsersPort) {
    this.featureUsersPort = featureUsersPort;
  }

  public void setFeatureUsersPortTls(Integer featureUsersPortTls) {
    this.featureUsersPortTls = featureUsersPortTls;
  }

  public void setTrunkGatewayPort(Integer trunkGatewayPort) {
    this.trunkGatewayPort = trunkGatewayPort;
  }

  public void setTrunkGatewayPortTls(Integer trunkGatewayPortTls) {
    this.trunkGatewayPortTls = trunkGatewayPortTls;
  }

  public void setTrunkProxyPort(Integer trunkProxyPort) {
    this.trunkProxyPort = trunkProxyPort;
  }

  public void setTrunkProxyPortTls(Integer trunkProxyPortTls) {
    this.trunkProxyPortTls = trunkProxyPortTls;
  }

  public void setClusterKey(String clusterKey) {
    this.clusterKey = clusterKey;
  }

  public void setEnableBilling(Boolean enableBilling) {
    this.enableBilling = enableBilling;
  }

  public void setIpRecordingServer(String ipRecordingServer) {
    this.ipRecordingServer = ipRecordingServer;
  }


  /*
   * CSCF Setter
   */

  public void setNodeCscf(Boolean nodeCscf) {
    this.nodeCscf = nodeCscf;
  }

  public void setCscfName(String cscfName) {
    this.cscfName = cscfName;
  }

  public void setRouterId(Integer routerId) {
    this.routerId = routerId;
  }

  public void setEnableTrunkGatewayInService(Boolean enableTrunkGatewayInService) {
    this.enableTrunkGatewayInService = enableTrunkGatewayInService;
  }

  public void setIpProxyCscf(String ipProxyCscf) {
    this.ipProxyCscf = ipProxyCscf;
  }

  public void setIpTrunkGateway(String ipTrunkGateway) {
    this.ipTrunkGateway = ipTrunkGateway;
  }

  public void setIpTrunkGatewayProxy(String ipTrunkGatewayProxy) {
    this.ipTrunkGatewayProxy = ipTrunkGatewayProxy;
  }

  public void setIpMediaProxy(String ipMediaProxy) {
    this.ipMediaProxy = ipMediaProxy;
  }

  public void setIpAdditional(String ipAdditional) {
    this.ipAdditional = ipAdditional;
  }

  /**
   * Sets only the lower bound; the upper bound is set separately and never compared with this one.
   */
  public void setMediaProxyPortsFrom(Integer mediaProxyPortsFrom) {
    this.mediaProxyPortsFrom = mediaProxyPortsFrom;
  }

  public void setMediaProxyPortsTo(Integer mediaProxyPortsTo) {
    this.mediaProxyPortsTo = mediaProxyPortsTo;
  }

  public void setFeatureMediaPortsFrom(Integer featureMediaPortsFrom) {
    this.featureMediaPortsFrom = featureMediaPortsFrom;
  }

  public void setFeatureMediaPortsTo(Integer featureMediaPortsTo) {
    this.featureMediaPortsTo = featureMediaPortsTo;
  }

  public void setTrunkMediaPortsFrom(Integer trunkMediaPortsFrom) {
    this.trunkMediaPortsFrom = trunkMediaPortsFrom;
  }

  public void setTrunkMediaPortsTo(Integer trunkMediaPortsTo) {
    this.trunkMediaPortsTo = trunkMediaPortsTo;
  }

  public void setGateway(String gateway) {
    this.gateway = gateway;
  }

  public void setStickyIp(Boolean stickyIp) {
    this.stickyIp = stickyIp;
  }

  /**
   * Stores the whole String; no splitting or parsing happens here.
   */
  public void setScadaServers(String scadaServers) {
    this.scadaServers = scadaServers;
  }

  public void setSnmpTrapReceiveIp(String snmpTrapReceiveIp) {
    this.snmpTrapReceiveIp = snmpTrapReceiveIp;
  }

  public void setSnmpTrapReceivePort(Integer snmpTrapReceivePort) {
    this.snmpTrapReceivePort = snmpTrapReceivePort;
  }

  public void setSnmpTrapSendIp(String snmpTrapSendIp) {
    this.snmpTrapSendIp = snmpTrapSendIp;
  }

  public void setSnmpTrapSendPort(Integer snmpTrapSendPort) {
    this.snmpTrapSendPort = snmpTrapSendPort;
  }

  public void setSnmpEventSendIp(String snmpEventSendIp) {
    this.snmpEventSendIp = snmpEventSendIp;
  }

  public void setSnmpEventSendPort(Integer snmpEventSendPort) {
    this.snmpEventSendPort = snmpEventSendPort;
  }

  public void setEnableRedisPubSub(Boolean enableRedisPubSub) {
    this.enableRedisPubSub = enableRedisPubSub;
  }

  public void setEnableNms(Boolean enableNms) {
    this.enableNms = enableNms;
  }

  public void setCentralNmsRedisIp(String centralNmsRedisIp) {
    this.centralNmsRedisIp = centralNmsRedisIp;
  }

  public void setCentralNmsRedisPort(Integer centralNmsRedisPort) {
    this.centralNmsRedisPort = centralNmsRedisPort;
  }

  public void setServerRluCode(String serverRluCode) {
    this.serverRluCode = serverRluCode;
  }

  public void setDiscoveryDuration(Integer discoveryDuration) {
    this.discoveryDuration = discoveryDuration;
  }

  public void setDiscoveryTimeout(Integer discoveryTimeout) {
    this.discoveryTimeout = discoveryTimeout;
  }

  public void setIcmpCheckThreads(Integer icmpCheckThreads) {
    this.icmpCheckThreads = icmpCheckThreads;
  }

  public void setIpCountEachThread(Integer ipCountEachThread) {
    this.ipCountEachThread = ipCountEachThread;
  }


  /**
   * Each setter replaces the field outright, so calling one with null clears the earlier value.
   */
  public void setScAdaPort(final Integer scAdaPort) {
    this.scAdaPort = scAdaPort;
  }


  public void setNode(final String node) {
    this.node = node;
  }

  public void setGroupCode(final String groupCode) {
    this.groupCode = groupCode;
  }

  public void setRecordingMode(final Integer recordingMode) { this.recordingMode = recordingMode; }

}
