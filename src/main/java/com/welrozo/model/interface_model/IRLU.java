/*
 * Getter-only contract for an RLU's code, host name and virtual IP.
 */
package com.welrozo.model.interface_model;

public interface IRLU {
	public String getRLUCode();

	public String getHostName();

	public String getVirtualIP();
}
