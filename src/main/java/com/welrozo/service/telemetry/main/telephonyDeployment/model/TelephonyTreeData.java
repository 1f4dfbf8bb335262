/*
 * Read-only view of one node, giving its name and IP address.
 */
package com.welrozo.service.telemetry.main.telephonyDeployment.model;

public interface TelephonyTreeData {
	
	String getNodeName();

	String getNodeIP();

}
