/*
 * Mutable transfer object for one telephony deployment row, which TelephonyDeploymentService
 * copies field by field to and from the stored entity.
 */
package com.welrozo.service.telemetry.main.telephonyDeployment.model;

import lombok.Getter;
import lombok.Setter;

public class TelephonyDeploymentModel {
	/**
	 * createData ignores this field, while updateById looks the row up by it.
	 */
	@Getter
	@Setter
	private Long id;
	
	@Getter
	@Setter
	private String nodeIp;
	
	@Getter
	@Setter
	private Integer priority;
	
	@Getter
	@Setter
	private String rluCode;
	
	@Getter
	@Setter
	private String serverCode;
	
	@Getter
	@Setter
	private String virtualIp;
}
