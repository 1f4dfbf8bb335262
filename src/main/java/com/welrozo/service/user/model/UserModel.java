/*
 * Mutable data holder for one user account record. Lombok generates getters, setters, an empty
 * constructor and a constructor taking every field in declaration order, so reordering fields
 * changes that constructor's signature. Jackson reads and writes the date fields as text in fixed
 * patterns. Wrapper-typed fields stay null when unset.
 */
package com.welrozo.service.user.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserModel {
    private Integer id;
    private String username;
    private String password;
    private String description;
    private Boolean enabled;
    private Boolean defaultPassword;
    private String emailId;
    private String contactNo;
    private String createdBy;
    /**
     * Jackson writes and parses this as a date and a time to the second, separated by a space;
     * input in any other layout fails to parse.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    private String updatedBy;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updatedOn;
    private String ipAddress;
    private String status;
    /**
     * Date only with no time part, the same pattern used for lastPasswordChange.
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate lastLogon;
    private String sipPassword;
    private Boolean isOnDemand;
    private Integer maxNoAnswer;
    private Integer wrapUpTime;
    private Integer rejectDelayTime;
    private Integer busyDelayTime;
    private Integer noAnswerDelayTime;
    private Integer callTimeout;
    private Boolean autoAnswer;
    private Boolean doNotDisturb;
    private Integer failedAttempts;
    private Boolean accountExpired;
    private Boolean accountLocked;
    private Boolean credentialsExpired;
    @JsonFormat(pattern = "yyyy-MM-dd")
    private LocalDate lastPasswordChange;
    private String outBoundGateway;
    private Boolean canSendSms;
    private String location;
    private String userGroup;
    private List<Integer> role;
    private List<Integer> group;
    private List<Integer> nodeId;
    private List<Integer> zoneId;
    private String roleOfList;
    private Integer agentShiftId;
    private List<String> groupName;
    private Boolean vip;
    private String vipName;
    private String rank;
    private String designation;
    private Boolean dispatcherAutoAnswer;
    private Integer ringAnswerCount;
    private String publicEmergencyNumber;
    private String broadcastNumber;
    private Integer areaId;
    /**
     * Primitive with a default of false: it stays false when an object built by the empty
     * constructor gets JSON that omits it. Lombok names its getter isRouteAssociated, not
     * getRouteAssociated.
     */
    private boolean routeAssociated = false;
    private String latitude;
    private String longitude;
    private String colorCode;
    /**
     * Typed as Object, so any value fits and Jackson serializes it by its runtime type; readers
     * must cast it.
     */
    private Object availableRouteShift;
    private Object availableZoneShift;
    private String userType;
    private String department;
    private String refId;

}
