/*
 * Holds a smaller set of agent figures as a Lombok getter/setter bean, with counts as Integer and
 * durations as preformatted strings.
 */
package com.welrozo.service.telemetry.main.agentPerformanceSummary.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DailyReportModel {
    private String          agentName;
    private Integer         totalOffered;
    private Integer         totalAnswered;
    private Integer         totalNoAnswered;
    private String          totalRingDuration;
    private String          totalTalkDuration;
    private String          averageTalkDuration;
    private String          totalAcwDuration;

    private String          totalIdleDuration;
    private String          totalBreakDuration;

    private String          totalLoginDuration;
    private String          netLoginTime;

    /**
     * Because the field is typed Object, the pattern affects only values Jackson formats as dates.
     * JSON read into Object is not parsed as a date, so text stays a String.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private Object          startDate;
    /**
     * This is spelled fullName here but fullname in DailyPerformanceReportModel, so Jackson's
     * default property names differ between the two classes.
     */
    private String          fullName;
    private String          unServiceDuration;
    private String          totalDialedDuration;

}
