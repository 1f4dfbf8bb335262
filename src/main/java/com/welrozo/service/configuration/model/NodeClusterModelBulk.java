package com.welrozo.service.configuration.model;

import java.util.List;

/**
 * Pairs a list of Long ids with one NodeClusterModel, so one set of settings travels with many
 * ids; both stay null until set.
 */
public class NodeClusterModelBulk {
  private List<Long> id;
  private NodeClusterModel data;

  public List<Long> getId() {
    return id;
  }

  public NodeClusterModel getData() {
    return data;
  }

  public void setId(final List<Long> id) {
    this.id = id;
  }

  public void setData(final NodeClusterModel data) {
    this.data = data;
  }
}
