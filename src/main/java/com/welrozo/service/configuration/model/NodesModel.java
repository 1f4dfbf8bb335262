/*
 * Holds only a node id and name, the same two fields that open NodeClusterModel, with plain
 * getters and setters.
 */
package com.welrozo.service.configuration.model;

public class NodesModel {
  /*
   *  Nodes table Properties
   */
  private Long id;
  private String nodeName;

  public Long getId() {
    return id;
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  /**
   * Declaring this constructor removes the implicit no-argument one, so every instance is built
   * with both values, though either may still be null.
   */
  public NodesModel(Long id, String nodeName) {
    this.id = id;
    this.nodeName = nodeName;
  }
}
