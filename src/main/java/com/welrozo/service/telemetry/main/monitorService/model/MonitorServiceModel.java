/*
 * Carries one monitor-service record between HTTP bodies and the service, and Lombok generates the
 * getters and setters for its fields.
 */
package com.welrozo.service.telemetry.main.monitorService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public	class MonitorServiceModel {
	
	private Long id;

    private String code;

    private String serviceName;

    private Integer duration;

    private Integer portNumber;

    private String url;

    private String data;
    
    private String method;
}
