package com.welrozo.service.coralApps.callcenter.campaign.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Holds only a campaign id and description; Lombok generates the getters and setters for both.
 */
@Getter
@Setter
public class CampaignDropDownModel {
    private Long id;

    private String description;
}
