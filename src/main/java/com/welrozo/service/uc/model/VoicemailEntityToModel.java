/*
 * Carries a voicemail's sender, recipient, file path and read state as a mutable bean. Its
 * all-field constructor takes arguments in field order.
 */
package com.welrozo.service.uc.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VoicemailEntityToModel {
	private String id;
	/**
	 * Both timestamps are plain Long numbers, not LocalDateTime.
	 */
	private Long createdOn;
	private Long readOn;
	private String userName;
	private String sourceNumber;
	private String sourceName;
	private String sentTo;
	private String filepath;
	private String remarks;
	private Boolean isRead;
}
