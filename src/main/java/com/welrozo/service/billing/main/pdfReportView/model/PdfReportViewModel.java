/*
 * Carries the fields of one PDF report record, with Lombok generating the accessors.
 */
package com.welrozo.service.billing.main.pdfReportView.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PdfReportViewModel {
    public String id;
    private String reportName;
    private String filterParameters;
    private String pdfLocation;
    private String status;
    /**
     * Jackson writes and reads these times to the minute only, so seconds are left out when
     * written.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime startEpoch;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime endEpoch;
}
