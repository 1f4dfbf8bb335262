/*
 * Carries only an id; Lombok generates its getter and setter.
 */
package com.welrozo.service.coralApps.callcenter.leadUpload.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeadUploadCSVModel {
    private Long id;
}
