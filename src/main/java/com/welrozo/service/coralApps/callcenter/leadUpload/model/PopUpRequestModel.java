/*
 * Request body for the update endpoint: a phone number and call type, with Lombok accessors.
 */
package com.welrozo.service.coralApps.callcenter.leadUpload.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PopUpRequestModel {
    private String phoneNumber;
    private String callType;
}
