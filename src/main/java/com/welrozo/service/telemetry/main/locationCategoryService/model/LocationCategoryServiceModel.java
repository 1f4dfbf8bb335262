/*
 * Request body for create and update, holding location and category plus escalation settings:
 * durations for levels 1 to 3 and mail and SMS ids for levels 0 to 3.
 */
package com.welrozo.service.telemetry.main.locationCategoryService.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationCategoryServiceModel {

	private Long id;
	private String location;
	private String category;
	private Boolean disableNotification;
	private Long escalationLevel1Duration;
	private Long escalationLevel2Duration;
	private Long escalationLevel3Duration;
	private String escalationLevel0MailId;
	private String escalationLevel1MailId;
	private String escalationLevel2MailId;
	private String escalationLevel3MailId;
	private String escalationLevel0SmsId;
	private String escalationLevel1SmsId;
	private String escalationLevel2SmsId;
	private String escalationLevel3SmsId;
	

}
