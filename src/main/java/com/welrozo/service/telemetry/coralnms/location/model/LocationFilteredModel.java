/*
 * Carries a location's fields in the shape used for filtered results. Unlike LocationModel, it
 * holds the parent as a ReturnField rather than a bare integer id, and it names the coordinate
 * fields xcoordinate and ycoordinate in lower case.
 */
package com.welrozo.service.telemetry.coralnms.location.model;

import com.welrozo.helper.ReturnField;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter 
public class LocationFilteredModel {
     private Integer id;
     private String name;
     private UUID uuid;
     /**
      * LocationModel holds an Integer here instead, so any mapping between the two models must
      * convert the parent explicitly.
      */
     private ReturnField parentLocation;
     private String code;
     private String backgroundImageURL;
     private String xcoordinate;
     private String ycoordinate;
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
