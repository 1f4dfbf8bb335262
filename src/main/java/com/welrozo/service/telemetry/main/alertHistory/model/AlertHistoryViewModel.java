/*
 * Carries one alert-history record as a mutable bean whose getters and setters Lombok generates,
 * with Jackson writing both timestamps as formatted text.
 */
package com.welrozo.service.telemetry.main.alertHistory.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AlertHistoryViewModel {

    private Long id;

    /**
     * The pattern keeps whole seconds only and carries no zone or offset, so readers must know the
     * time basis.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime alertGeneratedOn;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime alertClosedOn;

    private String serviceCode;

    private Long assetId;

    private String assetName;

    private String categoryCode;

    private String category;

    private String ipAddress;

    private String name;

    private Integer severity;

    private String status;

    private String severityName;

    private String alias;
}
