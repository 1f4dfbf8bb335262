/*
 * Holds one extension's call counts from billing call records, split into external and internal
 * calls, with Lombok generating getters and setters for every field.
 */
package com.welrozo.service.telemetry.main.billingCDRSummary.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BillingCDRSummaryModel {
	private String extension;
	// Formats date-time values to "yyyy-MM-dd HH:mm" (e.g., 2023-10-05 14:30).
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime startDayEpoch;
	/**
	 * The counters are primitive ints, so any count left unset reads as zero rather than null.
	 */
	private int externalDialed;
	private int externalReceived;
	private int externalReceivedAnswered;
	private int externalReceivedAbandoned;
	private int internalDialed;
	private int internalReceived;
	private int internalReceivedAbandoned;
	private int internalReceivedAnswered;
	private String uuid;
}
