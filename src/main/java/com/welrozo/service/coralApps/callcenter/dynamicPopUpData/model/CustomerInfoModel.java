/*
 * A plain mutable holder for phone, dial, session, queue and campaign values; Lombok generates a
 * getter and setter for each of its eight fields.
 */
package com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CustomerInfoModel {
    private String phoneNumber;
    private String dialId;
    private String sessionUuid;
    private String uuid;
    private String valueType;
    private String formType;
    private String queueName;
    private Long campaignId;
}
