/*
 * Getter-only contract for one record combining RLU fields (code, host name, virtual IP), server
 * node fields (code, name, IP) and priority, severity, severity-updated value and status.
 */
package com.welrozo.model.interface_model;

public interface ITelephonyTreeData {
	public Long getId();

	public String getRluCode();

	public String getVirtualIP();

	public String getServerCode();

	public String getNodeIP();

	public Integer getPriority();

	public String getHostName();

	public Integer getSeverity();

	public Long getSeverityUpdatedOn();

	public String getNodeName();

	public Boolean getStatus();

}
