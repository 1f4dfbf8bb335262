/*
 * Holds one activity log record as a Lombok data class; createData reads it to build an entity,
 * and last50Records fills it back from stored rows.
 */
package com.welrozo.service.telemetry.main.activityLogs.model;

import lombok.Data;

@Data
public class ActivityLogModel {
    private Integer id;
    private String eventGroup;
    private String eventStatus;
    private String callerNumber;
    private String destinationNumber;
    private String createdBy;
    private Long createdOn;
    private String event;
    private String eventCategory;
    private String userId;
    private String deviceId;
    private Long epochDate;
    private Object eventData;
}
