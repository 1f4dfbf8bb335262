/*
 * Carries one call disposition queue row to the client, with an agent name filled in from user
 * records; both timestamps serialize to JSON to the minute, so seconds are dropped.
 */
package com.welrozo.service.complaint.CallDispositionQueueView.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CallDispositionQueueModel {

	private String agentId;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime recordCreatedOn;
	private Integer queueId;
	private String queueName;
	private String agentName;
	private String phoneNumber;
	private String customerStatus;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime recordLastModifiedOn;

}
