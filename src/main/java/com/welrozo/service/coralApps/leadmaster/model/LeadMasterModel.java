/*
 * Plain mutable data holder with one private field per value and a matching getter and setter for
 * each. It has no validation or defaults, so every field starts null until it is set.
 */
package com.welrozo.service.coralApps.leadmaster.model;

public class LeadMasterModel {

	/**
	 * Boxed Integer rather than int, so an unset id stays null instead of zero.
	 */
	private Integer id;
	private String filepath;
	private String filename;
	private String recordLastModifiedBy;
	private String phoneNumber;
	private String  uniqueLeadUpload;
	/**
	 * Boxed Long, so a missing campaign reads as null rather than 0.
	 */
	private Long campaignId;
	
	public Integer getId() {
		return id;
	}
	public String getFilepath() {
		return filepath;
	}
	public String getFilename() {
		return filename;
	}
	public String getRecordLastModifiedBy() {
		return recordLastModifiedBy;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getUniqueLeadUpload() {
		return uniqueLeadUpload;
	}
	public Long getCampaignId() {
		return campaignId;
	}
	public void setId(final Integer id) {
		this.id = id;
	}
	public void setFilepath(final String filepath) {
		this.filepath = filepath;
	}
	public void setFilename(final String filename) {
		this.filename = filename;
	}
	public void setRecordLastModifiedBy(final String recordLastModifiedBy) {
		this.recordLastModifiedBy = recordLastModifiedBy;
	}
	public void setPhoneNumber(final String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setUniqueLeadUpload(final String uniqueLeadUpload) {
		this.uniqueLeadUpload = uniqueLeadUpload;
	}
	public void setCampaignId(final Long campaignId) {
		this.campaignId = campaignId;
	}
	
	
}
