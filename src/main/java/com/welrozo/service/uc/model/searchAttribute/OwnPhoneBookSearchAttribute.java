/*
 * Carries own-phone-book search criteria with Lombok accessors and constructors. Both timestamps
 * bind to a fixed text pattern through Jackson.
 */
package com.welrozo.service.uc.model.searchAttribute;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class OwnPhoneBookSearchAttribute {
	private Integer id;
	/**
	 * Jackson reads and writes this as date, a space, then time to whole seconds, with no zone or
	 * fraction.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	/**
	 * Uses the same pattern as createdOn.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
	private LocalDateTime updatedOn;
	private Long extension;
	private Boolean isDisabled;
	private String uuid;
	private String emailId;
	private String faxNumber;
	private String phoneHome;
	private String phoneOffice;
	private String addressTwo;
	private String designation;
	private String company;
	private String addressOne;
	private String firstName;
	private String updatedBy;
	private String createdBy;
	private Boolean favorite;
	
}
