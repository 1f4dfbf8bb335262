/*
 * Carries one lead row to API clients, copying the lead entity's fields and adding the campaign
 * name looked up from its campaign.
 */
package com.welrozo.service.coralApps.callcenter.leadMaster.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeadMasterModel {
	
	private Integer id;

	private String recordCreatedBy;

	private String filepath;

	private String filename;

	private String recordLastModifiedBy;
	
	private String phoneNumber;
	
	private String uniqueLeadUpload;
	
	private Long campaignId;
	
	/**
	 * Serialized to JSON as year-month-day hours:minutes, dropping seconds.
	 */
	@Column(name = "recordcreatedon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime recordCreatedOn;
	
	private String campaignName;

}
