/*
 * Bundles three lists of persistence entities, node clusters, wAns entries and routes, into one
 * container with plain getters and setters. Each list is stored and returned as the same reference
 * it was given, and stays null until set.
 */
package com.welrozo.service.configuration.model;

import com.welrozo.db.telephony.main.entity.NodeCluster;
import com.welrozo.db.telephony.main.entity.Routes;
import com.welrozo.db.telephony.main.entity.WAns;

import java.util.List;

public class CoralConfigurationModel {
  private List<NodeCluster> nodes;
  private List<WAns> wAns;
  private List<Routes> routes;

  public List<NodeCluster> getNodes() {
    return nodes;
  }

  public List<WAns> getWAns() {
    return wAns;
  }

  public List<Routes> getRoutes() {
    return routes;
  }

  public void setNodes(final List<NodeCluster> nodes) {
    this.nodes = nodes;
  }

  public void setWAns(final List<WAns> wAns) {
    this.wAns = wAns;
  }

  public void setRoutes(final List<Routes> routes) {
    this.routes = routes;
  }
}
