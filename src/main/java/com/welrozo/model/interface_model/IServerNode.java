/*
 * Getter-only contract giving a server node's name and IP address as strings.
 */
package com.welrozo.model.interface_model;

public interface IServerNode {
	public String getNodeName();

	public String getIPAddress();
}
