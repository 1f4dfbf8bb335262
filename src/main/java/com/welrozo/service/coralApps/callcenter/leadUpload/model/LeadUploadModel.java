/*
 * Carries an uploaded lead's file, phone number, unique upload id and campaign; Lombok generates
 * every getter and setter.
 */
package com.welrozo.service.coralApps.callcenter.leadUpload.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeadUploadModel {
    private Integer id;
    private String filepath;
    private String filename;
    private String recordLastModifiedBy;
    private String phoneNumber;
    private String uniqueLeadUpload;
    private Long campaignId;
}
