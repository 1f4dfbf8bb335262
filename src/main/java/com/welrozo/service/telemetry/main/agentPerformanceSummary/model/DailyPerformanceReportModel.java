/*
 * Holds an agent's performance figures as a mutable bean: Lombok generates a getter and setter for
 * every field, and Jackson uses the @JsonFormat patterns to write and read the date and date-time
 * fields as text. Counts and the two Long fields are nullable wrappers, and most durations are
 * held as already formatted strings. Only numberOfDays is a primitive.
 */
package com.welrozo.service.telemetry.main.agentPerformanceSummary.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DailyPerformanceReportModel {
    private Long            recordEpoch;
    /**
     * The pattern has no zone or offset, so the JSON text does not show that this value is UTC;
     * that rests on whoever sets the field.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime   startDateTimeUtc;
    /**
     * This uses the same pattern as the UTC field. Nothing in the JSON tells the two apart but the
     * property name.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime   startDateTimeLocal;
    private String          agentName;
    private Integer         totalOffered;

    private Integer         totalNotConnected;
    private Integer         totalAnswered;
    private Integer         outAnswered;
    private Integer         inAnswered;
    private Integer         totalNoAnswered;
    private Integer         inNoAnswered;
    private Integer         outNoAnswered;
    /**
     * This and the later duration fields are strings, so this class does no arithmetic or ordering
     * on them. Only totalTalkDurationInSeconds holds a time as a number.
     */
    private String         totalRingDuration;
    private String         inRingDuration;
    private String         outRingDuration;

    private String          totalTalkDuration;
    private String          inTalkDuration;
    private String          outTalkDuration;
    private String          averageTalkDuration;

    private String          totalIdleDuration;
    private String          totalBreakDuration;

    private String          totalLoginDuration;

    private Integer         second10;
    private Integer         second20;
    private Integer         second30;
    private Integer         second40;
    private Integer         second50;
    private Integer         second60;

    private String          netLoginTime;
    /**
     * This date-only pattern writes no time part, unlike the two date-time fields above.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate       startDate;
    private String          fullname;

    private String totalAcwDuration;

    private String totalUnServiceDuration;
    private String unServiceDuration;

    private String totalDialedDuration;
    private String realTotalDialedDuration;

    private Integer         totalDialed;

    private Integer         totalConnected;

    private Integer         totalConnectedCalls;

    private Long totalTalkDurationInSeconds;

    /**
     * As a primitive int this is 0 rather than null when never set, unlike the wrapper counts.
     */
    private int             numberOfDays;

    private String          totalOfferedTalkDuration;

    private String          averageOfferedTalkDuration;

    private String          totalDialedTalkDuration;

    private String          averageDialedTalkDuration;

}
