/*
 * Holds an extension's profile and feature settings as mutable String, Integer and Boolean fields
 * with Lombok-generated accessors and constructors.
 */
package com.welrozo.service.pbx.extension.model.group;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ExtensionFeatureModel {
    String extension;
    String name;
    /**
     * Lombok capitalises only the first letter, giving getIMEINumber and setIMEINumber.
     */
    String iMEINumber;
    Integer timeOutInSecond;
    Integer ringTime;
    String company;
    String department;
    String designation;
    String secretary;
    Boolean collaboration;
    String accountCode;
    String data;
    String extGroupId;
    String pforkStr;
    Boolean record;
    Boolean videoCall;
    Boolean autoLift;
    String  rluCode;
    Integer callWaitingStatus;
    String ringBackTone;
    String groupCode;
    /**
     * As a boxed Boolean, this gets getIsCampOnMode and setIsCampOnMode, since Lombok strips the
     * is prefix only from primitive boolean fields.
     */
    Boolean isCampOnMode;
    String campOnHoldMusic;
    Boolean callerOverrideToHoldParty;
    Integer callTransferToVm;
    String welcomeGreeting;
    Boolean  overflowToBoss;
    Integer splitRecordingFileInMinutes;
    String phoneStatus;
    String personalVmGreeting;
    String code;
}
