package com.welrozo.service.configuration.model;

/**
 * Carries a hostname string together with an integer id.
 */
public class HostnameModel {
  private String hostname;
  /**
   * Starts at 1 rather than 0, so an instance whose setId is never called reports id 1.
   */
  private int id = 1;
  public String getHostname() {
    return hostname;
  }

  public int getId() {
    return id;
  }

  public void setHostname(String hostname) {
    this.hostname = hostname;
  }

  public void setId(int id) {
    this.id = id;
  }


}
