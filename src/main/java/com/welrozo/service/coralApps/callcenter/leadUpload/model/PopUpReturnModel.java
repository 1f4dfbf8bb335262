/*
 * Pop-up reply data: campaign, dial id, SMS and email text with editing flags, agent info and a
 * form. The defaults keep text non-null and editing off until set.
 */
package com.welrozo.service.coralApps.callcenter.leadUpload.model;

import com.welrozo.service.coralApps.callcenter.disposition.model.PopUpInfoDetailsModel;
import com.welrozo.service.coralApps.callcenter.dynamicPopUpData.model.InboundOutboundCallModel;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PopUpReturnModel {
    private String name;
    private Long campaignId;
    private String dialId;
    private String smsText = "";
    private String emailText = "";
    private String dispositionUrl;
    private Boolean allowSMSEditing = false;
    private Boolean allowEmailEditing = false;
    private PopUpInfoDetailsModel agentInfo;

    private Object form;
    private String formType;

    /**
     * Each new instance gets a fresh random UUID unless a setter replaces it.
     */
    private String eventId = UUID.randomUUID().toString();
    private InboundOutboundCallModel formData;
}
