/*
 * Carries one set of extension settings together with the list of extensions they target, as a
 * plain holder whose getters, setters and two constructors Lombok generates at compile time.
 */
package com.welrozo.service.pbx.extension.model.groupMultipleUpdates;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ExtensionFeatureMultipleUpdate {
    /**
     * The all-arguments constructor takes fields in the order declared here, starting with this
     * list, so adding, removing or reordering fields changes that constructor's parameter list for
     * every caller.
     */
    private List<String> extensions;

    private String name;
    private String iMEINumber;
    private Integer timeOutInSecond;
    private Integer ringTime;
    private String company;
    private String department;
    private String designation;
    private String secretary;
    private Boolean collaboration;
    private String accountCode;
    private String data;
    private String extGroupId;
    private String pforkStr;
    private Boolean records;
    private Boolean videoCall;
    private Boolean autoLift;

    private String rluCode;
    private Integer callWaitingStatus;
    private String ringBackTone;
    private String groupCode;
    private Boolean isCampOnMode;
    private String campOnHoldMusic;
    private Boolean callerOverrideToHoldParty;
    private Integer callTransferToVm;
    private String welcomeGreeting;
    private Boolean overflowToBoss;
    private Integer splitRecordingFileInMinutes;
    private String phoneStatus;
    private String personalVmGreeting;

    private String tenantCode;
}
