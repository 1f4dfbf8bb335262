/*
 * One alert event: type, severity and description, a zone and room name, an access code and a DID
 * mapping text, and the creation time as yyyy-MM-dd HH:mm:ss text.
 */
package com.welrozo.service.telemetry.main.trainAlert.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TrainAlertModel {
	private Integer id;
	private String uuid;
	private String eventType;
	private String eventSeverity;
	private String description;
	private String type;
	private String zone;
	private String roomName;
	private String accessCode;
	private String didMapping;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
}
