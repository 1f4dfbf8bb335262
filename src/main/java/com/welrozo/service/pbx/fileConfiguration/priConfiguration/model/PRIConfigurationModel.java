/*
 * Carries the PRI settings in both directions; Lombok generates accessors, and each string starts
 * as the four-letter text "null".
 */
package com.welrozo.service.pbx.fileConfiguration.priConfiguration.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PRIConfigurationModel {

	private int id = 1 ;

	private String card = "null";

	private String incomingCallRouting= "null";

	private String outgoingCallRouting = "null";

	private String trunkGatewayIp = "null";
	
	private String mode = "null";
}
