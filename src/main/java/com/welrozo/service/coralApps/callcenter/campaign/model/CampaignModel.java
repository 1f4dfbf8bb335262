/*
 * Carries campaign data as JSON between the HTTP layer and CampaignService, with Lombok generating
 * accessors for every field. Date and time fields use fixed Jackson patterns, so clients must send
 * and will receive them in exactly those text forms.
 */
package com.welrozo.service.coralApps.callcenter.campaign.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CampaignModel {
    private Long id;
    private Long createdBy;
    /**
     * Written as date plus time to the second with no zone or offset, since LocalDateTime holds
     * none.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private String description;
    private Boolean isDisabled;
    private String shortCode;
    private Long queue;
    /**
     * Date only. Input with a time part doesn't match the pattern and fails deserialization.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate fromDate;

    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate toDate;

    /**
     * Hours and minutes only. Seconds are dropped on output, and input that includes seconds
     * doesn't match the pattern.
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime fromTime;

    @JsonFormat(pattern = "HH:mm")
    private LocalTime toTime;

    private Integer callLoad;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastDialOut;

    private Integer campaignType;
    private Integer totalTry;
    private String noAnswerCause;
    private Integer noAnswerInterval;
    private String busyCause;
    private Integer busyInterval;
    private String notReachableCause;
    private Integer notReachableInterval;
    private Integer autoAttendantId;
    private Integer gatewayId;
    private Integer holdingTime;
    private String scriptPath;
    private Integer notificationLevel1;
    private Integer notificationLevel2;
    private Integer notificationLevel3;
    private Integer copiedFrom;
    private String thirdPartyUrl;
    private String promoSmsText;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime lastdailOut;

    public CampaignModel() {
        super();
    }
}
