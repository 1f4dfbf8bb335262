/*
 * Bundles a form object and a customer info object with email and SMS text fields; the two Boolean
 * flags are wrappers, so they can stay null.
 */
package com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DynamicPopUpDataModel {
    private InboundOutboundCallModel formData;
    private CustomerInfoModel customerInfoData;
    private String emailCc;
    private String toUser;
    private String subject;
    private String message;
    private String smsText;
    private String destination;
    private Boolean isSms;
    private Boolean isEmail;
}
