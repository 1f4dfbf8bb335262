/*
 * Carries one escalation rule between JSON and the service: three hold times, each read and
 * written as "HH:mm" text such as "01:30", plus one mail id per level.
 */
package com.welrozo.service.telemetry.main.escalation.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalTime;

import lombok.Data;

@Data
public class EscalationModel {
	private Integer id;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime level1HoldTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime level2HoldTime;
	@JsonFormat(pattern = "HH:mm")
	private LocalTime level3HoldTime;
	private String level1MailId;
	private String level2MailId;
	private String level3MailId;
}
