/*
 * Data holder with Lombok accessors that groups a phone number with campaign and queue details and
 * two UUID strings.
 */
package com.welrozo.service.coralApps.callcenter.disposition.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PopUpInfoDetailsModel {
	/**
	 * A primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id = 0;
	private String phoneNumber;
	private Long campaignId;
	private String campaignDescription;
	private Long queueId;
	private String queueDescription;
	private String queueSystemName;
	private String uuid;
	private String sessionUuid;
	private String queueStatusType;
}
