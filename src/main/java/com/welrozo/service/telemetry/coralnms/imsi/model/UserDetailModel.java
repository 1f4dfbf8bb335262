/*
 * A Lombok @Data bean for a person's profile: name, blood group, home and office addresses,
 * primary and secondary emergency contacts with their numbers, and medical details, all stored as
 * plain strings.
 */
package com.welrozo.service.telemetry.coralnms.imsi.model;

import lombok.Data;

@Data
public class UserDetailModel {
    
    private String name;
    private String bloodGroup;
    private String homeAddress;
    private String officeAddress;
    private String primaryEmergencyContactName;
    private String primaryEmergencyContactNumber;
    private String secondaryEmergencyContactName;
    private String secondaryEmergencyContactNumber;
    private String medicalDetails;
    
}
