/*
 * Holds one summary row per call direction for the CSV export; Lombok @Data supplies accessors,
 * and counters start at 0 so callers can increment without null checks.
 */
package com.welrozo.service.billing.main.billingSummaryView.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class BillingSummaryViewModel {
    //region Fields and their getters and setters
    private Long id;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime startStamp;
    private String direction;
    private Long total=0L;
    private Long noCallType=0L;
    private Long local=0L;
    private Long std=0L;
    private Long isd=0L;
    //endregion
}
