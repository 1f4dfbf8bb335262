/*
 * Data holder with Lombok getters and setters for an id, a disabled flag, a delete mark and an
 * upload string.
 */
package com.welrozo.service.coralApps.callcenter.leadSummaryInternalView.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LeadSummaryViewModel {
    private Integer id;
    private Boolean isDisabled;
    private Integer deleteLeadMark;
    private String uniqueLeadUpload;
}
