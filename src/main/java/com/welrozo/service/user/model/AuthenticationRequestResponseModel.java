/*
 * Bundles tokens, user identity, role and menu lists, feature switches, server domains and map
 * settings into one mutable bean. Lombok generates a getter and setter for every field and a
 * no-argument constructor, so callers can fill it field by field or use one of the two explicit
 * constructors. The token-only constructor leaves everything else at Java defaults. The long
 * positional constructor sets every field except groups. Lists and objects are stored by reference
 * as passed, so later changes to a caller's list show through the getters.
 */
package com.welrozo.service.user.model;

import com.welrozo.service.pbx.extension.model.ExtensionDepartmentModel;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class AuthenticationRequestResponseModel {
    private String token;

    private String refreshToken;

    private String fullName;

    private String description;

    private Integer userId;

    private String userName;

    private String extensionName;

    private String extension;

    private String designation;

    private String rluCode;

    private String rluIp;

    private String sipPassword;

    private String sosNumber;

    private String department;

    private String zone;

    private String ecExtension;

    private List<String> roles;

    /**
     * Not among the full constructor's parameters, so it stays null unless setGroups is called.
     */
    private List<MenuGroupModel> groups;

    private List<UserMenuActiveModel> menu;

    /**
     * Primitive, so it reads false when never set; Lombok names its getter
     * isRequiredChangePassword rather than getRequiredChangePassword.
     */
    private boolean requiredChangePassword;

    private String status;

    private List<Integer> roleId;

    /**
     * Boxed, unlike requiredChangePassword, so it is null rather than false until the full
     * constructor or a setter assigns it.
     */
    private Boolean defaultPassword;

    private Boolean pwdComplication;

    private Integer idealTimeout;

    private List<ProvisioningApplicationModel> coralApplication;

    private Object sipPhoneButton;

    /**
     * The field is a Boolean but the full constructor takes a primitive, so after that constructor
     * it is never null; Lombok's getter for this boxed field is getIsCOUser.
     */
    private Boolean isCOUser;

    private Integer ringAnswerCount;

    private String publicEmergencyNumber;

    private String broadcastNumber;

    private String primaryDomain;

    /**
     * Primitive like the enable flags below, so each reads false when not supplied and gets an
     * is-prefixed Lombok getter.
     */
    private boolean enableSsl;

    private String secondaryDomain;

    private String xmPPPrimaryDomain;

    private String xmPPSecondaryDomain;

    private String serverPort;

    private boolean enableGeoFencing;
    private boolean enablePrivateCall;
    private boolean enableVideoPrivateCall;
    private boolean enableVideoGroupCall;
    private boolean enableAudioMessage;
    private boolean enableVideoMessage;
    private boolean enableTextMessage;
    private boolean enableCoordinate;
    private List<ExtensionDepartmentModel> departmentList;
    private String clickToCall;

    private String wssDomain;

    private String mapUrl;

    private List<Double> mapCenter;

    private Integer mapDefaultZoom;

    private Integer mapMinZoom;

    private Integer mapMaxZoom;

    /**
     * Leaves every other field at its default: null for objects and boxed types, false for the
     * primitive booleans.
     */
    public AuthenticationRequestResponseModel(String token) {
        this.token = token;
    }

    /**
     * Arguments are positional and many neighbours share a type, such as the runs of adjacent
     * String parameters, so swapping two compiles without error. Parameter order also differs from
     * field order, with menu before requiredChangePassword and roleId after status, so match
     * arguments against this list rather than the field declarations.
     */
    public AuthenticationRequestResponseModel(String token, String refreshToken, String fullName, String description, Integer userId, String userName, String extensionName, String extension, String designation, String rluCode, String rluIp, String sipPassword, String sosNumber, String department, String zone, String ecExtension, List<String> roles, List<UserMenuActiveModel> menu, boolean requiredChangePassword, String status, List<Integer> roleId, Boolean defaultPassword, Boolean pwdComplication, Integer idealTimeout, List<ProvisioningApplicationModel> coralApplication, Object sipPhoneButton, boolean isCOUser, Integer ringAnswerCount, String publicEmergencyNumber, String broadcastNumber, String primaryDomain, boolean enableSsl, String secondaryDomain, String xmPPPrimaryDomain, String xmPPSecondaryDomain, String serverPort, boolean enableGeoFencing, boolean enablePrivateCall, boolean enableVideoPrivateCall, boolean enableVideoGroupCall, boolean enableAudioMessage, boolean enableVideoMessage, boolean enableTextMessage, boolean enableCoordinate, List<ExtensionDepartmentModel> departmentList, String clickToCall, String wssDomain, String mapUrl, List<Double> mapCenter, Integer mapDefaultZoom, Integer mapMinZoom, Integer mapMaxZoom) {
        this.token = token;
        this.refreshToken = refreshToken;
        this.fullName = fullName;
        this.description = description;
        this.userId = userId;
        this.userName = userName;
        this.extensionName = extensionName;
        this.extension = extension;
        this.designation = designation;
        this.rluCode = rluCode;
        this.rluIp = rluIp;
        this.sipPassword = sipPassword;
        this.sosNumber = sosNumber;
        this.department = department;
        this.zone = zone;
        this.ecExtension = ecExtension;
        this.roles = roles;
        this.roleId = roleId;
        this.menu = menu;
        this.requiredChangePassword = requiredChangePassword;
        this.status = status;
        this.defaultPassword = defaultPassword;
        this.pwdComplication = pwdComplication;
        this.idealTimeout = idealTimeout;
        this.coralApplication = coralApplication;
        this.sipPhoneButton = sipPhoneButton;
        this.isCOUser = isCOUser;
        this.ringAnswerCount = ringAnswerCount;
        this.publicEmergencyNumber = publicEmergencyNumber;
        this.broadcastNumber = broadcastNumber;
        this.primaryDomain = primaryDomain;
        this.enableSsl = enableSsl;
        this.secondaryDomain = secondaryDomain;
        this.xmPPPrimaryDomain = xmPPPrimaryDomain;
        this.xmPPSecondaryDomain = xmPPSecondaryDomain;
        this.serverPort = serverPort;
        this.enableGeoFencing = enableGeoFencing;
        this.enablePrivateCall = enablePrivateCall;
        this.enableVideoPrivateCall = enableVideoPrivateCall;
        this.enableVideoGroupCall = enableVideoGroupCall;
        this.enableAudioMessage = enableAudioMessage;
        this.enableVideoMessage = enableVideoMessage;
        this.enableTextMessage = enableTextMessage;
        this.enableCoordinate = enableCoordinate;
        this.departmentList = departmentList;
        this.clickToCall = clickToCall;
        this.wssDomain = wssDomain;
        this.mapUrl = mapUrl;
        this.mapCenter = mapCenter;
        this.mapDefaultZoom = mapDefaultZoom;
        this.mapMinZoom = mapMinZoom;
        this.mapMaxZoom = mapMaxZoom;
    }
}
