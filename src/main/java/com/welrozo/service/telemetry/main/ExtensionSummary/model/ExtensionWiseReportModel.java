/*
 * Plain data holder for one extension call-detail row, with every field kept as text for
 * reporting.
 */
package com.welrozo.service.telemetry.main.ExtensionSummary.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class ExtensionWiseReportModel {

	String extensionNo;
	/**
	 * callDate is a String; the annotation declares the yyyy-MM-dd HH:mm:ss layout for its
	 * serialized form.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	String callDate;
	String calledNo;
	String callType;
	String talkDuration;
	String ringDuration;
	String callDirection;
	String featureCode;
	String connected;
	String transferAgent;
	String transfer;

}
