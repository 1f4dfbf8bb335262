/*
 * Holds the location fields bound from the JSON body of the controller's create and update routes,
 * with the parent given as an Integer id. Escalation durations exist only for levels 1 to 3, while
 * mail and SMS ids cover levels 0 to 3.
 */
package com.welrozo.service.telemetry.coralnms.location.model;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationModel {
    private Integer id;
    private String name;
    private UUID uuid;
    private Integer parentLocation;
    private String code;
    private String backgroundImageURL;
    /**
     * Lombok names these accessors getXCoordinate and setXCoordinate, which Jackson's default
     * naming turns into the JSON property xcoordinate.
     */
    private String xCoordinate;
    private String yCoordinate;
    private Boolean disableNotification;
    private Long escalationLevel1Duration;
    private Long escalationLevel2Duration;
    private Long escalationLevel3Duration;
    private String escalationLevel0MailId;
    private String escalationLevel1MailId;
    private String escalationLevel2MailId;
    private String escalationLevel3MailId;
    private String escalationLevel0SmsId;
    private String escalationLevel1SmsId;
    private String escalationLevel2SmsId;
    private String escalationLevel3SmsId;
}
