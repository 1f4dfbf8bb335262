/*
 * Pairs a list of tree nodes (each with a name and an IP) with a list of control RLU servers. The
 * constructor stores both lists exactly as passed, without copying them.
 */
package com.welrozo.service.telemetry.main.telephonyDeployment.model;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class TelephonyRlu {
	public TelephonyRlu(List<TelephonyTreeData> nodeConfiguration, List<RLU> controlRluServer) {
		super();
		this.nodeConfiguration = nodeConfiguration;
		this.controlRluServer = controlRluServer;
	}

	@Getter
	@Setter
	public List<TelephonyTreeData> nodeConfiguration;
	
	@Getter
	@Setter
	private List<RLU> controlRluServer;
}
