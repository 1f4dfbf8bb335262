/*
 * Holds one extension row for a default comparison: its call settings, day and night inbound and
 * outbound values, and service code attributes, with Lombok generating the getters and setters.
 */
package com.welrozo.service.pbx.fileConfiguration.defaultComparison.model;

import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.model.ServiceCodeConfigurationModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ExtensionFileModel {
	
	private Integer id;
	
	private String extension;
	
	private String name;
	
	private Boolean videoCall;
	
	private Boolean record;
	
	private Integer callWaitingStatus;

	private Integer ringTime;
	
	private String dayInboundcos;
	
	private String nightInboundcos;
	
	private String dayOutboundcos;
	
	private String nightOutboundcos;
	
	private String sipPassword;
	
	private List<ServiceCodeConfigurationModel> serviceCodeAttributes;

	/**
	 * Starts as "Yes" on every new instance until a setter changes it.
	 */
	private String matchStatus = "Yes";
}
