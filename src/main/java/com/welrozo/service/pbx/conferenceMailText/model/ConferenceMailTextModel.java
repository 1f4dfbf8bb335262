/*
 * Holds one conference mail text record's fields, with Lombok-generated public getters and
 * setters, for the service to copy to and from the stored entity.
 */
package com.welrozo.service.pbx.conferenceMailText.model;

import java.time.LocalDateTime;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter(value = AccessLevel.PUBLIC)
public class ConferenceMailTextModel {
	
	private Integer id;

	private String createdBy;

	private LocalDateTime createdOn;

	private String emailBody;

	private String smsBody;

	private String subject;

	private String emailGreeting;

	private String emailSignature;

	private String type;

}
