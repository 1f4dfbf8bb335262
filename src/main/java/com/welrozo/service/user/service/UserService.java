/*
 * Manages user accounts across several stores: the main users table with its role and group link
 * rows, a second user store reached through UsersService, PBX extensions and VIP entries, and an
 * XMPP server driven through shell commands. Create, update and delete write the main user row and
 * mirror the change into those other stores, and many side steps only log their failures instead
 * of aborting the request. Roles are kept twice, as a JSON id list on the user row and as UserRole
 * rows, and entityToModelConversion merges both when it builds list views. Most role checks
 * resolve a role by short code and test its id against userRoleService's role ids for a username.
 * The XMPP host, TLS port, map settings and WSS domain are read from one INI file on every call,
 * so edits to that file are picked up by the next request.
 */
package com.welrozo.service.user.service;

import com.welrozo.config.JwtUserDetailConfiguration;
import com.welrozo.db.coralapps.main.entity.Agent;
import com.welrozo.db.coralapps.main.repository.AgentRepository;
import com.welrozo.db.coralapps.users.entity.Users;
import com.welrozo.db.coralapps.users.repository.UsersRepositoryCoralApps;
import com.welrozo.db.telemetry.coralnms.entity.IMSI;
import com.welrozo.db.telemetry.coralnms.repository.IMSIRepository;
import com.welrozo.db.telemetry.main.entity.Area;
import com.welrozo.db.telemetry.main.entity.EventNotify;
import com.welrozo.db.telemetry.main.entity.FileUpload;
import com.welrozo.db.telemetry.main.entity.UserCoordinate;
import com.welrozo.db.telemetry.main.repository.AreaRepository;
import com.welrozo.db.telemetry.main.repository.EventNotifyRepository;
import com.welrozo.db.telemetry.main.repository.FileUploadRepository;
import com.welrozo.db.telemetry.main.repository.UserCoordinateRepository;
import com.welrozo.db.telemetry.main.repository.UserZoneRepository;
import com.welrozo.db.telephony.billing.entity.Department;
import com.welrozo.db.telephony.billing.repository.DepartmentRepository;
import com.welrozo.db.telephony.main.entity.McxDispatcher;
import com.welrozo.db.telephony.main.entity.Subscriber;
import com.welrozo.db.telephony.main.repository.LocationSwitchRepository;
import com.welrozo.db.telephony.main.repository.McxDispatcherRepository;
import com.welrozo.db.telephony.main.repository.SubscriberRepository;
import com.welrozo.db.telephony.pbx.entity.DidMapping;
import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.entity.ExtensionsServices;
import com.welrozo.db.telephony.pbx.entity.VipMaster;
import com.welrozo.db.telephony.pbx.repository.DidMappingRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.telephony.pbx.repository.ExtensionsServicesRepository;
import com.welrozo.db.telephony.pbx.repository.VipMasterRepository;
import com.welrozo.db.telephony.uc.entity.CustomerAccount;
import com.welrozo.db.telephony.uc.repository.CustomerAccountRepository;
import com.welrozo.db.users.main.entity.ChangePassword;
import com.welrozo.db.users.main.entity.PasswordConfig;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserDepartment;
import com.welrozo.db.users.main.entity.UserGroup;
import com.welrozo.db.users.main.entity.UserGroupMaster;
import com.welrozo.db.users.main.entity.UserRole;
import com.welrozo.db.users.main.repository.ChangePasswordRepository;
import com.welrozo.db.users.main.repository.PasswordConfigRepository;
import com.welrozo.db.users.main.repository.RoleRepository;
import com.welrozo.db.users.main.repository.UserDepartmentRepository;
import com.welrozo.db.users.main.repository.UserGroupMasterRepository;
import com.welrozo.db.users.main.repository.UserGroupRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.db.users.main.specification.UserSpecification;
import com.welrozo.helper.BashCmd;
import com.welrozo.helper.Constants;
import com.welrozo.helper.DecryptCredential;
import com.welrozo.helper.EventNotifyModel;
import com.welrozo.helper.Messaging;
import com.welrozo.helper.PasswordConversion;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.ReturnField;
import com.welrozo.helper.XmlFileGenerator;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.model.SearchResponse;
import com.welrozo.model.UserInfo;
import com.welrozo.service.coralApps.main.service.AgentService;
import com.welrozo.service.coralApps.users.service.UsersService;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.cos.service.InboundCosService;
import com.welrozo.service.pbx.cos.service.OutboundCosService;
import com.welrozo.service.pbx.department.service.DepartmentService;
import com.welrozo.service.pbx.extension.model.ExtensionDepartmentModel;
import com.welrozo.service.pbx.extension.service.ExtensionSecondaryService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.extension_service.model.ServiceCodeAttribute;
import com.welrozo.service.pbx.extension_service.service.ExtensionsServicesService;
import com.welrozo.service.pbx.fileConfiguration.defaultConfiguration.service.DefaultConfigurationService;
import com.welrozo.service.telemetry.coralnms.imsi.service.IMSIService;
import com.welrozo.service.user.model.ChangePasswordModel;
import com.welrozo.service.user.model.CoralFileModel;
import com.welrozo.service.user.model.MapConfigModel;
import com.welrozo.service.user.model.UserAccessModel;
import com.welrozo.service.user.model.UserListModel;
import com.welrozo.service.user.model.UserLocationModel;
import com.welrozo.service.user.model.UserModel;
import com.welrozo.service.user.model.UserMultipleUpdateModel;
import com.welrozo.service.user.model.ViewUserModel;
import com.welrozo.service.user.userGroupMaster.service.UserGroupMasterService;
import com.welrozo.service.user.userRouteShift.userShift.service.UserShiftService;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.joda.time.Instant;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Spring singleton service; its fields are the logger and injected collaborators only, so no
 * request state is kept between calls and concurrent requests share nothing but the repositories
 * and services below.
 */
@Service
public class UserService {

    /**
     * Several methods log failures at info level rather than error level, for example getUserById
     * and updateUser, so searching error-level logs alone misses those outcomes.
     */
    private static final Logger logger = LogManager.getLogger(UserService.class);

    /**
     * Main users table; user rows, API keys, zone lists, failed attempt counts and security UUIDs
     * are all read and written through this repository.
     */
    @Autowired
    private UserRepository userRepository;

    /**
     * Encrypts the SIP password stored on new extensions and decrypts stored SIP passwords when
     * credentials are rebuilt; the same type is also injected as passwordConversion, which this
     * class uses only for the password history check.
     */
    @Autowired
    PasswordConversion sipPasswordConversion;

    /**
     * Encodes every login password stored on User and ChangePassword rows and verifies old
     * passwords; stored hashes must be compared through matches, not by string equality with a
     * fresh encode.
     */
    @Autowired
    private PasswordEncoder bcryptEncoder;

    /**
     * UserRole link rows, written on create and on multi-user update, read by the deletion path
     * and by deleteConferenceRoleExtension and isUcUser.
     */
    @Autowired
    UserRoleRepository userRoleRepository;

    @Autowired
    RoleRepository roleRepository;

    /**
     * Password history rows: createUser writes the first entry, updatePassword adds one per
     * successful change and checkPasswordChangeHistory removes the oldest.
     */
    @Autowired
    ChangePasswordRepository changePasswordRepository;

    @Autowired
    UserGroupMasterRepository userGroupMasterRepository;

    @Autowired
    UserGroupRepository userGroupRepository;

    /**
     * Password policy rows; only the first row's history limit is read, in
     * checkPasswordChangeHistory.
     */
    @Autowired
    PasswordConfigRepository passwordConfigRepository;

    /**
     * Supplies the list of role ids held by a username, the input to every check method that tests
     * a role by short code.
     */
    @Autowired
    UserRoleService userRoleService;

    @Autowired
    ExtensionsService extensionsService;

    /**
     * Same repository type as extensionsRepository; methods here use both references for extension
     * lookups and saves.
     */
    @Autowired
    ExtensionsRepository extensionRepository;

    @Autowired
    private InboundCosService inBoundCosService;

    @Autowired
    private OutboundCosService outBoundCosService;

    @Autowired
    ExtensionsServicesRepository extensionsServicesRepository;

    @Autowired
    DidMappingRepository didMappingRepository;

    /**
     * Supplies the PBX domain, the plain domain and the default SIP password used when SIP
     * credential files are built.
     */
    @Autowired
    DefaultConfigurationService extensionFileConfigurationService;

    @Autowired
    AgentRepository agentRepository;

    /**
     * Second user store; createUser, updateUser and createUserAgent mirror the account into it
     * after the main user row has been handled.
     */
    @Autowired
    UsersService usersService;

    @Autowired
    ExtensionsServicesService extensionsServicesService;

    @Autowired
    VipMasterRepository vipMasterRepository;

    @Autowired
    ExtensionSecondaryService extensionSecondaryService;

    @Autowired
    IMSIRepository imsiRepository;

    @Autowired
    ExtensionsRepository extensionsRepository;

    /**
     * Repository of that second store, used directly by deleteUser to remove the mirrored account
     * by username.
     */
    @Autowired
    UsersRepositoryCoralApps usersRepositoryCoralApps;

    @Autowired
    BashCmd cmd;

    @Autowired
    UserGroupMasterService userGroupMasterService;

    @Autowired
    EventNotifyRepository eventNotifyRepository;

    @Autowired
    AreaRepository areaRepository;

    /**
     * Decrypts the encrypted username and password fields received by updatePasswordForUsers.
     */
    @Autowired
    DecryptCredential credential;

    @Autowired
    UserShiftService userShiftService;

    @Autowired
    IMSIService imsiService;

    @Autowired
    DepartmentService departmentService;

    @Autowired
    UserCoordinateRepository userCoordinateRepository;

    @Autowired
    UserZoneRepository userZoneRepository;

    @Autowired
    UserDepartmentRepository userDepartmentRepository;

    @Autowired
    FileUploadRepository fileUploadRepository;

    @Autowired
    ControlRluServerService controlRluServerService;

    @Autowired
    McxDispatcherRepository mcxDispatcherRepository;

    @Autowired
    DepartmentRepository departmentRepository;

    @Autowired
    CustomerAccountRepository customerAccountRepository;

    @Autowired
    LocationSwitchRepository locationSwitchRepository;

    @Autowired
    SubscriberRepository subscriberRepository;

    /**
     * Provides changePasswordValid, which updatePassword calls to test a new password against the
     * stored history before accepting it.
     */
    @Autowired
    PasswordConversion passwordConversion;

    @Autowired
    AgentService agentService;

    /**
     * Used only by authenticate, where a failed credential check throws before any user data is
     * loaded.
     */
    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    private JwtUserDetailConfiguration jwtUserDetailConfiguration;

    /**
     * Creates a login account and its side records in a fixed order: validate the username,
     * provision the XMPP account, reject duplicate contact numbers, build the User row, store an
     * optional VIP entry, save the user, then write password history, UserRole and UserGroup rows,
     * a PBX extension for conference users and the mirrored account in the second store. This
     * method opens no transaction of its own, so rows saved before a later exception are not
     * rolled back here, and that exception is reported with BAD_CREDENTIAL and a generic message.
     */
    public RequestResponse createUser(UserModel data, Principal principal) {

        logger.debug("create new user : {} ", data);
        RequestResponse returnValue = new RequestResponse();
        try {

            String username = data.getUsername();
            // A null or whitespace-only username is rejected before any side effect; the response
            // reuses the "Login Failed" wording even though this is account creation.
            if (username == null || username.trim().isEmpty()) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Login Failed");
                returnValue.setMessageDetail("Username cannot be empty.");
                return returnValue;
            }

            username = username.trim(); // remove leading/trailing spaces
            logger.info("Validating username: '{}'", username);

            // Allow only letters, numbers, underscore (_), and dot (.)
            String usernameRegex = "^[A-Za-z0-9_.]+$";

            // matches must fit the whole string, so "a.b_1" passes while "a-b" or "a b" is
            // rejected with the invalid character detail.
            if (!username.matches(usernameRegex)) {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("Login Failed");
                returnValue.setMessageDetail("User-ID contains invalid special characters. Allowed: letters, numbers, '_' and '.'");
                return returnValue;
            }

            //XMPP SERVER CONFIGURATION
            String xmPPServer = getXmPPServer();
            // The XMPP account is attempted only when the INI file names a primary XMPP server;
            // getXmPPServer returns an empty string otherwise, and hasText then skips the whole
            // block.
            if (StringUtils.hasText(xmPPServer)) {
                // The status text printed by prosodyctl picks the branch; output containing none
                // of the three phrases creates no XMPP account and logs nothing.
                String prosodyStatus = checkProsodyStatus();
                try {
                    if (prosodyStatus.contains("Prosody is running")) {
                        // Prosody is running, create the user
                        createXmPPUser(xmPPServer, data.getUsername(), data.getPassword() != null ? data.getPassword() : "1234");
                    } else if (prosodyStatus.contains("Prosody is not running")) {
                        // Prosody is not running, start it
                        if (startProsody()) {
                            // After starting Prosody, create the user
                            createXmPPUser(xmPPServer, data.getUsername(), data.getPassword() != null ? data.getPassword() : "1234");
                        } else {
                            logger.warn("Failed to start Prosody server. XMPP user creation skipped.");
                        }
                    } else if (prosodyStatus.contains("Command 'prosodyctl' not found")) {
                        // Prosody is not installed, continue without XMPP functionality
                        logger.error("Prosody is not installed. Please install Prosody to use XMPP functionality.");
                    }
                } catch (Exception e) {
                    // XMPP failures are logged and creation continues, so the database user can
                    // exist without a matching XMPP account.
                    logger.error("Unable to configure XMPP server:{}", e.getMessage());
                }
            }

            // Duplicate checks run on the trimmed contact number; a null or blank contact number
            // skips them, so many users may be created without one.
            String contactNo = data.getContactNo();
            if (contactNo != null && !contactNo.trim().isEmpty()) {
                contactNo = contactNo.trim();

                // === Check for Duplicates ===
                boolean existsInUser = userRepository.existsByContactNo(contactNo);
                // Stays false for normalUser, so only users of other types are also checked
                // against the extension table.
                boolean existsInExtension = false;

                // extension conflicts are only checked for users that are not normalUser
                if (!"normalUser".equalsIgnoreCase(data.getUserType())) {
                    existsInExtension = extensionsRepository.existsByExtension(contactNo);
                }

                // === Handle Checks ===
                if ("normalUser".equalsIgnoreCase(data.getUserType())) {
                    // A normalUser whose contact number is already held by another user stops
                    // here, even if no extension uses that number.
                    if (existsInUser) {
                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Unable to create");
                        returnValue.setMessageDetail("Contact number already exists in User");
                        return returnValue;
                    }
                } else {
                    if (existsInUser || existsInExtension) {
                        // Builds the list of tables that already hold the number; with hits in
                        // both the detail reads "Contact number already exists in: User,
                        // Extension".
                        StringBuilder conflictSources = new StringBuilder("Contact number already exists in: ");
                        if (existsInUser) conflictSources.append("User");
                        if (existsInUser && existsInExtension) conflictSources.append(", ");
                        if (existsInExtension) conflictSources.append("Extension");

                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Unable to create");
                        returnValue.setMessageDetail(conflictSources.toString());
                        return returnValue;
                    }
                }
            }

            //CREATE USER IN USERS AND USERS_ROLES
            ObjectMapper obj = new ObjectMapper();
            // The user row is assembled in memory and saved once, after the VIP step, so an early
            // return before that save leaves no user row behind.
            User user = new User();
            user.setUsername(data.getUsername());
            // getDefaultPassword is a Boolean; the explicit true comparison treats null like false
            // and falls through to the supplied password.
            if (data.getDefaultPassword() != null && data.getDefaultPassword() == true) {
                user.setPassword(bcryptEncoder.encode("12345"));
            } else {
                user.setPassword(bcryptEncoder.encode(data.getPassword()));
            }

            if (data.getAccountExpired() != null) {
                user.setAccountExpired(data.getAccountExpired());
            }
            if (data.getAccountLocked() != null) {
                user.setAccountLocked(data.getAccountLocked());
            }
            if (data.getCredentialsExpired() != null) {
                user.setCredentialsExpired(data.getCredentialsExpired());
            }
            // Creation counts as both a password change and a logon dated today.
            user.setLastPasswordChange(LocalDate.now());
            user.setLastLogon(LocalDate.now());
            if (data.getEnabled() != null) {
                // The enabled flag is stored as 1 or 0; when the request omits it the entity keeps
                // its own default.
                user.setEnabled(data.getEnabled() ? 1 : 0);
            }

            user.setEmailId(data.getEmailId());
            // createOrUpdateUserExtension receives the unsaved user and the request, and runs
            // before roles, contact number override and VIP handling below.
            departmentService.createOrUpdateUserExtension(user, data);

            user.setDescription(data.getDescription());
            // principal.getName() fills this and the later audit columns, so a request without an
            // authenticated principal fails here and takes the generic error path.
            user.setCreatedBy(principal.getName());
            user.setCreatedOn(LocalDateTime.now());
            user.setSipPassword(data.getSipPassword());
            user.setIsOnDemand(data.getIsOnDemand());
            user.setMaxNoAnswer(data.getMaxNoAnswer());
            user.setWrapUpTime(data.getWrapUpTime());
            user.setRejectDelayTime(data.getRejectDelayTime());
            user.setBusyDelayTime(data.getBusyDelayTime());
            user.setNoAnswerDelayTime(data.getNoAnswerDelayTime());
            user.setCallTimeout(data.getCallTimeout());
            user.setAutoAnswer(data.getAutoAnswer());
            user.setLocation(data.getLocation());
            user.setCanSendSms(data.getCanSendSms());
            user.setOutBoundGateway(data.getOutBoundGateway());
            user.setIpAddress(data.getIpAddress());
            user.setAreaId(data.getAreaId());
            user.setRefId(data.getRefId());
            // Role ids are stored as a JSON array string, e.g. the list 2, 5 becomes "[2,5]";
            // entityToModelConversion parses the column back into a list.
            if (data.getRole() != null) {
                user.setRole(obj.writeValueAsString(data.getRole()));
            }

            if (data.getGroup() != null) {
                user.setUserGroup(obj.writeValueAsString(data.getGroup()));
            }

            if (data.getNodeId() != null) {
                user.setNodeId(obj.writeValueAsString(data.getNodeId()));
            }
            // Null when no ROLE_CONFERENCE role row exists, which disables every
            // conference-specific step in this method.
            Integer conferenceRole = getRoleConferenceId();
            // Conference users get their username as contact number, so the username also serves
            // as their extension number in the VIP and extension steps below.
            if (conferenceRole != null && data.getRole() != null && data.getRole().contains(conferenceRole)) {
                user.setContactNo(data.getUsername());
            }

            //save vip user details
            user.setVipUser(data.getVip());
            try {
                // The VIP entry's office extension is the username for conference users and the
                // contact number for everyone else.
                if (data.getVip() != null && data.getVip() == true) {
                    VipMaster vipMaster = new VipMaster();
                    vipMaster.setName(data.getVipName());

                    if (data.getRole() != null && checkConferenceRoleUser(data.getRole())) {
                        vipMaster.setOfficeExtension(data.getUsername());
                    } else {
                        //DELETE IF SAME EXTENSION NUMBER EXIST
                        if (StringUtils.hasText(data.getContactNo())) {
                            // VIP rows already holding this contact number as office extension are
                            // removed before the new row is built.
                            vipMasterRepository.deleteAllByOfficeExtension(data.getContactNo());
                        }
                        vipMaster.setOfficeExtension(data.getContactNo());
                    }
                    vipMaster.setDesignation(data.getDesignation());
                    // The rank value is stored in the VIP phone column and has to be unused there;
                    // a rank already present ends the request.
                    vipMaster.setPhone(data.getRank());
                    if (vipMasterRepository.existsByPhone(data.getRank())) {
                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Unable to create user");
                        returnValue.setMessageDetail("select unique rank");
                        logger.error(returnValue.getMessageDetail() + ",from vip master list");
                        // This return happens before the user row is saved, so no User, history,
                        // role or group rows are written for the request.
                        return returnValue;
                    }
                    vipMasterRepository.save(vipMaster);
                }
            } catch (Exception e) {
                // Errors in the VIP step, including an unknown role id that makes
                // checkConferenceRoleUser throw, are logged and creation continues without a VIP
                // row.
                e.printStackTrace();
                logger.error("Error on creating vipMaster:{}", e.getMessage());
            }
            //SAVE USER DETAIL IN USERS TABLE
            userRepository.save(user);

            ChangePassword passwordData = new ChangePassword();
            // The saved user is read back by username to obtain its generated id for the history,
            // role and group rows.
            Optional<User> userData = userRepository.findByUsername(data.getUsername());
            if (userData.isPresent()) {
                passwordData.setCreatedBy(principal.getName());
                passwordData.setCreatedOn(LocalDateTime.now());
                // The first history entry holds the same hash just stored on the user row.
                passwordData.setPassword(user.getPassword());
                passwordData.setUserId(Long.valueOf(userData.get().getId()));

                //save password details
                changePasswordRepository.save(passwordData);
            }

            //Maintaining users role
            if (data.getRole() != null) {
                for (Integer role : data.getRole()) {
                    // Role ids with no Role row are skipped silently, although they stay in the
                    // JSON role column written above.
                    Optional<Role> roleData = roleRepository.findById(role);
                    if (roleData.isPresent()) {

                        UserRole userRole = new UserRole();

                        userRole.setUser(userData.get());
                        userRole.setRole(roleData.get());
                        userRole.setCreatedBy(principal.getName());
                        userRole.setCreatedOn(LocalDateTime.now());

                        userRoleRepository.save(userRole);
                    }
                }
            }
            //Maintaining user group
            if (data.getGroup() != null) {
                // Group ids with no group master row are skipped the same way but remain in the
                // JSON group column.
                for (Integer group : data.getGroup()) {
                    Optional<UserGroupMaster> groupData = userGroupMasterRepository.findById(group);
                    if (groupData.isPresent()) {

                        UserGroup userGroup = new UserGroup();
                        userGroup.setUsers(Long.valueOf(userData.get().getId()));
                        userGroup.setGroup(Long.valueOf(groupData.get().getId()));
                        userGroup.setCreatedBy(principal.getName());
                        userGroup.setCreatedOn(LocalDateTime.now());

                        userGroupRepository.save(userGroup);
                    }
                }
            }

            ReturnField field = new ReturnField();
            field.setId(user.getId());
            field.setDescription(user.getUsername());

            //create extension when the user type = conference
            Integer conferenceRoleId = getRoleConferenceId();
            // Conference users also get a PBX extension numbered by their username, whose assigned
            // user is then set to that username.
            if (conferenceRole != null && data.getRole() != null && data.getRole().contains(conferenceRoleId)) {
                ServiceCodeAttribute extModel = new ServiceCodeAttribute();
                extModel.setFrom(data.getUsername());
                extModel.setTo(data.getUsername());
                // createExtensionByUsername reads only the from value; the to value set above is
                // not used by it.
                RequestResponse extensionResponse = createExtensionByUsername(extModel);
                // If the extension already exists the status is not OK and the existing
                // extension's assigned user is left as it was.
                if (extensionResponse.getStatus().equals(Constants.Error.OK)) {
                    Optional<Extension> extensionData = extensionRepository.findByExtension(data.getUsername());
                    if (extensionData.isPresent()) {
                        extensionData.get().setAssignedUser(data.getUsername());
                        extensionRepository.save(extensionData.get());
                    }
                }
            }

            //create entry in coral-apps
            usersService.createNewUser(data, principal);

            // OK is set only after the mirror into the second store returns; an exception there
            // replaces the whole result with the error status.
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("User Registered");
            returnValue.setData(field);
            logger.info(returnValue.getMessage());

        } catch (Exception e) {
            // Every unexpected exception in this method lands here with BAD_CREDENTIAL, whatever
            // its cause; only the exception message is logged.
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to create user");
            returnValue.setMessageDetail("Contact with administrator");
            logger.error(e.getMessage());

        }
        return returnValue;
    }

    /**
     * Returns a flat view of one user by id; the role is passed as the stored JSON string and,
     * unlike entityToModelConversion, no extension, group, shift or location lookups are made.
     */
    public RequestResponse getUserById(int id) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> user = userRepository.findById(id);
            if (user.isPresent()) {
                ViewUserModel data = new ViewUserModel();
                data.setId(user.get().getId());
                data.setUsername(user.get().getUsername());
                data.setAccountExpired(user.get().getAccountExpired());
                data.setAccountLocked(user.get().getAccountLocked());
                data.setCredentialsExpired(user.get().getCredentialsExpired());
                data.setEnabled(user.get().getEnabled());
                data.setEmailId(user.get().getEmailId());
                data.setContactNo(user.get().getContactNo());
                data.setDescription(user.get().getDescription());
                data.setCreatedOn(LocalDateTime.now());
                data.setSipPassword(user.get().getSipPassword());
                data.setIsOnDemand(user.get().getIsOnDemand());
                data.setMaxNoAnswer(user.get().getMaxNoAnswer());
                data.setWrapUpTime(user.get().getWrapUpTime());
                data.setRejectDelayTime(user.get().getRejectDelayTime());
                data.setBusyDelayTime(user.get().getBusyDelayTime());
                data.setNoAnswerDelayTime(user.get().getNoAnswerDelayTime());
                data.setCallTimeout(user.get().getCallTimeout());
                data.setAutoAnswer(user.get().getAutoAnswer());
                data.setLocation(user.get().getLocation());
                data.setCanSendSms(user.get().getCanSendSms());
                data.setOutBoundGateway(user.get().getOutBoundGateway());
                data.setRole(user.get().getRole());
                data.setAreaId(user.get().getAreaId());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("user Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());

            } else {
                // An unknown id produces RECORDS_NOT_FOUND rather than an exception.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            // The exception text is not logged here, only the fixed message at info level.
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.info(returnValue.getMessage());

        }
        return returnValue;
    }

    /**
     * Applies a partial update: each field is copied only when it is non-null in the request, so
     * omitted fields keep their stored values. Steps run in order: contact conflict check,
     * department extension sync, field copy, password and XMPP password change, VIP rows, mirror
     * update in the second store, then one save of the user row. Any exception outside the VIP
     * block is reported as UNKNOWN_ERROR.
     */
    public RequestResponse updateUser(UserModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> user = userRepository.findById(data.getId());
            if (user.isPresent()) {

                String newContact = data.getContactNo();
                if (newContact != null && !newContact.trim().isEmpty()) {
                    newContact = newContact.trim();
                    List<User> existingUser = userRepository.findByContactNo(newContact);
                    // Only the first user returned for the contact number is compared; the update
                    // is refused when that user is someone other than the one being edited.
                    if (!existingUser.isEmpty() && !existingUser.get(0).getId().equals(user.get().getId())) {
                        returnValue.setStatus(Constants.Error.ERROR);
                        returnValue.setMessage("Contact number already assigned to another user");
                        returnValue.setMessageDetail("The provided contact number belongs to another user.");
                        return returnValue;
                    }
                }
                // Runs before the username and other fields are changed, so it sees the stored
                // entity together with the request values.
                departmentService.createOrUpdateUserExtension(user.get(), data);
                if (data.getUsername() != null) {
                    user.get().setUsername(data.getUsername());
                }
                if (data.getAccountExpired() != null) {
                    user.get().setAccountExpired(data.getAccountExpired());
                }
                if (data.getAccountLocked() != null) {
                    user.get().setAccountLocked(data.getAccountLocked());
                }
                if (data.getCredentialsExpired() != null) {
                    user.get().setCredentialsExpired(data.getCredentialsExpired());
                }
                // The last logon date is moved to today on every edit.
                user.get().setLastLogon(LocalDate.now());
                if (data.getEnabled() != null) {
                    if (data.getEnabled()) {
                        user.get().setEnabled(1);
                    } else {
                        user.get().setEnabled(0);
                    }
                }
                if (data.getEmailId() != null) {
                    user.get().setEmailId(data.getEmailId());
                }

                if (data.getDescription() != null) {
                    user.get().setDescription(data.getDescription());
                }
                //USER FIELD ON UPDATE
                if (data.getSipPassword() != null) {
                    user.get().setSipPassword(data.getSipPassword());
                }
                if (data.getIsOnDemand() != null) {
                    user.get().setIsOnDemand(data.getIsOnDemand());
                }
                if (data.getMaxNoAnswer() != null) {
                    user.get().setMaxNoAnswer(data.getMaxNoAnswer());
                }
                if (data.getWrapUpTime() != null) {
                    user.get().setWrapUpTime(data.getWrapUpTime());
                }
                if (data.getRejectDelayTime() != null) {
                    user.get().setRejectDelayTime(data.getRejectDelayTime());
                }
                if (data.getBusyDelayTime() != null) {
                    user.get().setBusyDelayTime(data.getBusyDelayTime());
                }
                if (data.getNoAnswerDelayTime() != null) {
                    user.get().setNoAnswerDelayTime(data.getNoAnswerDelayTime());
                }
                if (data.getCallTimeout() != null) {
                    user.get().setCallTimeout(data.getCallTimeout());
                }
                if (data.getAutoAnswer() != null) {
                    user.get().setAutoAnswer(data.getAutoAnswer());
                }
                if (data.getLocation() != null) {
                    user.get().setLocation(data.getLocation());
                }
                if (data.getCanSendSms() != null) {
                    user.get().setCanSendSms(data.getCanSendSms());
                }
                if (data.getOutBoundGateway() != null) {
                    user.get().setOutBoundGateway(data.getOutBoundGateway());
                }
                if (data.getIpAddress() != null) {
                    user.get().setIpAddress(data.getIpAddress());
                }

                user.get().setUpdatedBy(principal.getName());
                user.get().setUpdatedOn(LocalDateTime.now());

                // A new password replaces the hash and the change date but writes no history row
                // and skips the reuse and confirmation checks done in updatePassword.
                if (data.getPassword() != null) {
                    user.get().setPassword(bcryptEncoder.encode(data.getPassword()));
                    user.get().setLastPasswordChange(LocalDate.now());

                    //password update in XMPP server
                    if (StringUtils.hasText(getXmPPServer())) {
                        try {
                            updateXmPPUser(getXmPPServer(), user.get().getUsername(), data.getPassword());
                        } catch (Exception e) {
                            logger.error("Unable to update xmPP user password");
                        }
                    }
                }


                if (data.getDispatcherAutoAnswer() != null) {
                    user.get().setDispatcherAutoAnswer(data.getDispatcherAutoAnswer());
                }

                if (data.getRingAnswerCount() != null) {
                    user.get().setRingAnswerCount(data.getRingAnswerCount());
                }

                if (data.getPublicEmergencyNumber() != null) {
                    user.get().setPublicEmergencyNumber(data.getPublicEmergencyNumber());
                }

                if (data.getBroadcastNumber() != null) {
                    user.get().setBroadcastNumber(data.getBroadcastNumber());
                }

                if (data.getAreaId() != null) {
                    user.get().setAreaId(data.getAreaId());
                }

                if (data.getRefId() != null) {
                    user.get().setRefId(data.getRefId());
                }


                //update vip details
                try {
                    // getVip is unboxed here, so a null flag throws into the catch below, which
                    // logs it and leaves VIP rows and the VIP flag unchanged.
                    if (data.getVip() == true) {
                        // Existing VIP rows are removed before a new one is built, keyed by
                        // username for conference users and by the stored contact number for
                        // others.
                        if (checkConferenceUserByName(data.getUsername())) {
                            extensionsServicesService.deleteVipMaster(true, user.get().getUsername());
                        } else {
                            if (StringUtils.hasText(data.getContactNo())) {
                                extensionsServicesService.deleteVipMaster(false, user.get().getContactNo());
                            }
                        }
                        VipMaster vipMaster = new VipMaster();
                        vipMaster.setName(data.getVipName());

                        if (checkConferenceUserByName(data.getUsername())) {
                            vipMaster.setOfficeExtension(data.getUsername());
                        } else {
                            if (StringUtils.hasText(data.getContactNo())) {
                                extensionsServicesService.deleteVipMaster(false, user.get().getContactNo());
                            }
                            vipMaster.setOfficeExtension(data.getContactNo());
                        }

                        vipMaster.setDesignation(data.getDesignation());
                        vipMaster.setPhone(data.getRank().toString());
                        if (vipMasterRepository.existsByPhone(data.getRank())) {
                            returnValue.setStatus(Constants.Error.ERROR);
                            returnValue.setMessage("Unable to update user");
                            returnValue.setMessageDetail("select unique rank");
                            logger.error(returnValue.getMessageDetail() + ",from vip master list");
                            // Returning here skips the mirror update and the explicit save below,
                            // so none of the field changes made above are saved by this call.
                            return returnValue;
                        }

                        vipMasterRepository.save(vipMaster);
                        user.get().setVipUser(true);
                    } else {
                        // A request with the flag false removes the user's VIP rows and clears the
                        // flag.
                        if (checkConferenceUserByName(data.getUsername())) {
                            extensionsServicesService.deleteVipMaster(true, user.get().getContactNo());
                        } else {
                            if (StringUtils.hasText(data.getContactNo())) {
                                extensionsServicesService.deleteVipMaster(false, user.get().getContactNo());
                            }
                        }
                        user.get().setVipUser(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("Error while updating vipMaster data:{}", e.getMessage());
                }
                //update user in coral-apps
                usersService.updateUser(data, principal);

                userRepository.save(user.get());
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated");
                returnValue.setMessageDetail("User Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("User not found");
                logger.info(returnValue.getMessage());
            }

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update user");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());

        }
        return returnValue;
    }

    /**
     * Deletes each listed user and its dependent records; the response status reflects only the
     * last id handled, e.g. ids 1 and 99 with 99 unknown deletes user 1 yet reports
     * RECORDS_NOT_FOUND. An exception stops the loop, leaving later ids untouched and earlier
     * deletions in place.
     */
    public RequestResponse deleteUser(InputIdModel data) {
        RequestResponse returnValue = new RequestResponse();
        try {

            for (Integer ids : data.getIntId()) {
                Optional<User> user = userRepository.findById(ids);
                // Role links are read before anything is deleted; deleteConferenceRoleExtension
                // below also reads them, so the UserRole rows must still exist when it runs.
                List<UserRole> userRoleRecords = user.isPresent()
                        ? userRoleRepository.findByUser(user.get()) : Collections.emptyList();

                if (user.isPresent()) {
                    String userToDelete = user.get().getUsername();

                    if (checkConferenceUserByName(user.get().getUsername())) {
                        extensionsServicesService.deleteVipMaster(true, user.get().getUsername());
                    } else {
                        if (StringUtils.hasText(user.get().getContactNo())) {
                            extensionsServicesService.deleteVipMaster(false, user.get().getContactNo());
                        }
                    }

                    //delete extension if user type conference
                    if (deleteConferenceRoleExtension(user.get())) {
                        extensionsService.deleteBySingleExtensionValue(user.get().getUsername());
                    }
                    // deleting  users role
                    if (!userRoleRecords.isEmpty()) {
                        userRoleRepository.deleteAll(userRoleRecords);
                    }

                    // Delete user from customer account if it exists
                    Optional<CustomerAccount> customerAccountOptional = customerAccountRepository.findByProfileId(userToDelete);
                    if (customerAccountOptional.isPresent()) {
                        customerAccountRepository.deleteById(customerAccountOptional.get().getId());
                        logger.info("User is deleted from customer account with username {}", userToDelete);
                    }

                    //delete extension if associated
                    deleteExtensionIfExistsByUserId(ids);

                    //TO REMOVE USER FROM ASSIGNED USER COLUMN ON EXTENSION
                    List<Extension> extensionList = extensionRepository.findByAssignedUserIgnoreCase(userToDelete.trim());
                    if (!extensionList.isEmpty()) {
                        for (Extension e : extensionList) {
                            logger.info("Finding Entity:{} for User:{}", e.getExtension(), e.getAssignedUser());
                            e.setAssignedUser("");
                            // Logged after the clear, so the assigned user shown in this message
                            // is the empty string.
                            logger.info("Extension '{}' assigned user cleared for username '{}'", e.getExtension(), e.getAssignedUser());
                        }
                        extensionRepository.saveAllAndFlush(extensionList);
                    }

                    //deleting user
                    userRepository.deleteById(ids);

                    //removing user from coral apps
                    Optional<Users> usersCoralAppsOptional = usersRepositoryCoralApps.findByUsername(userToDelete);
                    if (usersCoralAppsOptional.isPresent()) {
                        usersRepositoryCoralApps.deleteByUsername1(userToDelete);
                    }

                    //user deletion in XMPP server
                    if (StringUtils.hasLength(getXmPPServer())) {
                        try {
                            deleteXmPPUser(getXmPPServer(), userToDelete);
                        } catch (Exception e) {
                            logger.error(e.getMessage());
                        }
                    }

                    returnValue.setStatus(Constants.Error.OK);
                    returnValue.setMessage("deleted");
                    returnValue.setMessageDetail("Record deleted successfully");
                    logger.info(returnValue.getMessage());
                } else {
                    returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                    returnValue.setMessage("not found");
                    returnValue.setMessageDetail("Records not found");
                    logger.info(returnValue.getMessage());
                }
            }

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to delete user");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());

        }
        return returnValue;
    }

    public Optional<User> getUserByName(String userName) {
        return userRepository.findByUsername(userName);
    }

    /**
     * Resolves an API key to a username, returning it only when the caller's IP equals the stored
     * IP or the stored IP is the text "all-ip"; an unknown key or a user without a stored IP
     * yields null.
     */
    public String retrieveUser(String ipAddress, String apiKey) {
        Optional<User> userOptional = userRepository.findByKeyValue(apiKey);
        if (userOptional.isPresent() && userOptional.get().getIpAddress() != null) {
            User user = userOptional.get();
            return (ipAddress.equals(userOptional.get().getIpAddress()) || userOptional.get().getIpAddress().equals("all-ip"))
                    ? user.getUsername() : null;
        }
        return null;
    }

    /**
     * Creates an agent account from the number i, e.g. i = 3005 gives username and contact number
     * "3005" and description "agent3005", with a fixed default password. The ROLE_AGENT id is
     * stored only in the JSON role column; no UserRole, group or password history rows are
     * written.
     */
    public void createUserAgent(Integer i, Principal principal) {
        String username = "agent";
        User user = new User();
        user.setUserType("normalUser");
        user.setUsername(String.valueOf(i));
        user.setPassword(bcryptEncoder.encode("12345"));
        user.setEnabled(1);
        user.setDescription(username + i);
        user.setCreatedOn(LocalDateTime.now());
        user.setContactNo(String.valueOf(i));
        user.setLastLogon(LocalDate.now());
        user.setLastPasswordChange(LocalDate.now());
        user.setIsOnDemand(false);

        Role role = getUsersRole("ROLE_AGENT");
        if (role != null) {
            // A one-element JSON list, e.g. a role id of 4 becomes "[4]".
            List<Integer> roleIds = Collections.singletonList(role.getId());
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                String roleJson = objectMapper.writeValueAsString(roleIds);
                user.setRole(roleJson);
            } catch (JsonProcessingException e) {
                // On a serialisation failure the trace is printed and the user is saved without a
                // role.
                e.printStackTrace();
            }
        }

        //save user detail
        userRepository.save(user);

        //user data in coral apps
        UserModel data = new UserModel();
        data.setUserType("normalUser");
        data.setUsername(String.valueOf(i));
        // The model handed to the second store carries the already encoded password, not the plain
        // default.
        data.setPassword(bcryptEncoder.encode("12345"));
        data.setEnabled(true);
        data.setDescription(username + i);
        data.setCreatedOn(LocalDateTime.now());
        data.setContactNo(String.valueOf(i));
        data.setLastLogon(LocalDate.now());
        data.setLastPasswordChange(LocalDate.now());
        data.setIsOnDemand(false);
        usersService.createNewUser(data, principal);
    }

    //get filtered list of users
    public RequestResponse getUserByFilter(SearchRequest searchRequestData, Principal principal) {
        // Returns one page of users filtered by UserSpecification, with flags telling it which
        // kind of administrator the caller is.
        RequestResponse returnValue = new RequestResponse();

        boolean adminUser = false;
        boolean apwUser = false;
        boolean cpwUser = false;
        boolean opwUser = false;
        boolean edpUser = false;

        // Only the first matching role sets a flag, in the order OPW, APW, CPW, EDP, ADMIN, so a
        // caller holding both the OPW and ADMIN roles is filtered as OPW alone.
        if (checkOPWUser(principal.getName())) {
            opwUser = true;
        } else if (checkAPWUser(principal.getName())) {
            apwUser = true;
        } else if (checkCPWUser(principal.getName())) {
            cpwUser = true;
        } else if (checkEDPUser(principal.getName())) {
            edpUser = true;
        } else if (checkAdminUser(principal.getName())) {
            adminUser = true;
        }

        Specification<User> filters = UserSpecification.generateFilters(searchRequestData, adminUser, apwUser, cpwUser, opwUser, edpUser);
        Sort sort = null;
        // Any other direction, including an empty string, leaves the result unsorted and sortBy
        // unused.
        if (searchRequestData.sortDirection.equals("asc")) {
            sort = Sort.by(searchRequestData.sortBy).ascending();
        } else if (searchRequestData.sortDirection.equals("desc")) {
            sort = Sort.by(searchRequestData.sortBy).descending();
        }
        Page<User> page = null;
        if (sort == null) {
            // Pages are zero-based as in Spring Data, and a page size of 0 falls back to 10 rows.
            page = userRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue()));
        } else {
            page = userRepository.findAll(filters, PageRequest.of(searchRequestData.getCurrentPage().intValue(), (searchRequestData.getPageSize().intValue() == 0) ? 10 : searchRequestData.getPageSize().intValue(), sort));
        }
        SearchResponse responseData = new SearchResponse();
        // A requested page beyond the last one is reported as page 0, e.g. page 5 of 3 pages
        // reports 0, while the content is still that of the requested page, which is empty; page 3
        // of 3 is not reset.
        responseData.setCurrentPage((searchRequestData.getCurrentPage().intValue() > page.getTotalPages()) ? 0L : searchRequestData.getCurrentPage().intValue());
        responseData.setPageSize(page.getSize());
        responseData.setTotalPages(page.getTotalPages());
        responseData.setTotalRecords(page.getTotalElements());
        // Each row costs several extra queries in entityToModelConversion, so large page sizes
        // multiply database load.
        responseData.setCurrentPageData(entityToModelConversion(page.getContent()));
        returnValue.setData(responseData);
        returnValue.setMessage("List of Filtered Data");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Self-service password change for the signed-in user. Checks run in this order: old password
     * matches, history allows the new one, new differs from current, new equals confirmation.
     * Every refusal uses BAD_CREDENTIAL with its own message.
     */
    public RequestResponse updatePassword(ChangePasswordModel data, Principal userData) {
        RequestResponse returnValue = new RequestResponse();
        Optional<User> user = userRepository.findByUsername(userData.getName());
        // An unknown user and a wrong old password produce the same detail message.
        if (user.isPresent() && bcryptEncoder.matches(data.getOldPassword(), user.get().getPassword())) {
            try {
                //check last 3 password should be not same
                if (passwordConversion.changePasswordValid(user.get().getId(), data.getNewPassword())) {
                    //if old password and new password same, then return
                    if (!bcryptEncoder.matches(data.getNewPassword(), user.get().getPassword())) {
                        // The confirmation must equal the new password exactly, including case and
                        // spaces.
                        if (data.getNewPassword().equals(data.getConfirmPassword())) {
                            user.get().setPassword(bcryptEncoder.encode(data.getNewPassword()));
                            user.get().setLastPasswordChange(LocalDate.now());
                            userRepository.save(user.get());

                            //return user data
                            ReturnField field = new ReturnField();
                            field.setId(user.get().getId());
                            field.setDescription(user.get().getUsername());

                            //for check last 3 password existence
                            checkPasswordChangeHistory(userData.getName());
                            ChangePassword passwordData = new ChangePassword();

                            passwordData.setCreatedBy(userData.getName());
                            passwordData.setCreatedOn(LocalDateTime.now());
                            // The history stores its own fresh encoding of the new password rather
                            // than the hash saved on the user row.
                            passwordData.setPassword(bcryptEncoder.encode(data.getNewPassword()));
                            passwordData.setUserId(Long.valueOf(user.get().getId()));
                            changePasswordRepository.save(passwordData);

                            returnValue.setData(field);
                            returnValue.setStatus(Constants.Error.OK);
                            returnValue.setMessage("Successfully Changed Your password");
                            logger.info(returnValue.getMessage());
                            //updating user password in XMPP server
                            if (StringUtils.hasText(getXmPPServer())) {
                                try {
                                    // An XMPP failure at this point is logged only; the response
                                    // stays OK because the database change is already saved.
                                    updateXmPPUser(getXmPPServer(), user.get().getUsername(), data.getNewPassword());
                                } catch (Exception e) {
                                    logger.error("Unable to update xmPP user password");
                                }
                            }
                        } else {
                            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
                            returnValue.setMessage("Unable to change the password");
                            returnValue.setMessageDetail("newPassword & confirmPassword does not match");
                            logger.info(returnValue.getMessage());
                        }
                    } else {
                        returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
                        returnValue.setMessage("Unable to change your password");
                        returnValue.setMessageDetail("please enter the different newPassword");
                        logger.info(returnValue.getMessage());
                    }
                } else {
                    returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
                    returnValue.setMessage("last three password not be same");
                    returnValue.setMessageDetail("please enter the different newPassword");
                    logger.error(returnValue.getMessage());
                }

            } catch (Exception ex) {
                returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
                returnValue.setMessage("Unable to change password");
                returnValue.setMessageDetail("Contact with your administrator");
                logger.info(returnValue.getMessage());
            }
        } else {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable to change password");
            returnValue.setMessageDetail("wrong username or oldPassword");
            logger.info(returnValue.getMessage());
        }
        return returnValue;
    }

    /**
     * Lists every user ordered by id; the description joins username and description, e.g.
     * "1001-Reception", and a null description shows as "1001-null".
     */
    public RequestResponse getUsersDropdownList() {
        RequestResponse returnValue = new RequestResponse();
        List<UserListModel> addValue = new ArrayList<UserListModel>();
        List<User> list = userRepository.findAllByOrderById();
        for (User user : list) {
            UserListModel data = new UserListModel();
            data.setId(Long.valueOf(user.getId()));
            data.setUsername(user.getUsername());
            data.setDescription(user.getUsername() + "-" + user.getDescription());
            addValue.add(data);
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(addValue);
        return returnValue;
    }

    //to update multiple user
    public RequestResponse updateMultipleUser(UserMultipleUpdateModel data, Principal principal) {
        // Applies one set of changes to every listed user; null fields in the request leave the
        // stored values alone. The loop stops at the first unknown id, and users earlier in the
        // list are already saved by then.
        logger.debug("Get user list for update:", data.getUserId());
        RequestResponse returnValue = new RequestResponse();

        for (Integer user : data.getUserId()) {
            Optional<User> userDetail = userRepository.findById(user);
            if (!userDetail.isPresent()) {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Records not found ");
                logger.error(returnValue.getMessage());
                return returnValue;
            }

            //update user role
            if (data.getRole() != null && !data.getRole().isEmpty()) {
                //delete the previous role
                List<UserRole> deletePreviousUserRole = userRoleRepository.findByUser(userDetail.get());
                //delete all previous role
                userRoleRepository.deleteAll(deletePreviousUserRole);
                // A non-empty role list replaces all UserRole rows and the JSON role column; a
                // null or empty list leaves roles unchanged.
                ObjectMapper obj = new ObjectMapper();
                try {
                    userDetail.get().setRole(obj.writeValueAsString(data.getRole()));
                } catch (JsonProcessingException e) {
                    logger.error("error while saving role on user creation");
                }

                //maintaining user role
                for (Integer roleId : data.getRole()) {

                    //maintaining users role
                    UserRole userRole = new UserRole();
                    Optional<Role> roleMaster = roleRepository.findById(roleId);

                    userRole.setUser(userDetail.get());
                    userRole.setRole(roleMaster.get());
                    userRole.setCreatedBy(principal.getName());
                    userRole.setCreatedOn(LocalDateTime.now());

                    userRoleRepository.save(userRole);
                }
            }

            //update user group
            if (data.getGroup() != null) {
                //delete the previous user group
                List<UserGroup> deletePreviousGroup = userGroupRepository.findByUsers(Long.valueOf(userDetail.get().getId()));
                // Any non-null group list replaces the existing memberships, so an empty list
                // removes them all and stores "[]".
                userGroupRepository.deleteAll(deletePreviousGroup);
                ObjectMapper obj = new ObjectMapper();
                try {
                    userDetail.get().setUserGroup(obj.writeValueAsString(data.getGroup()));
                } catch (JsonProcessingException e) {
                    logger.error("error while saving group on user creation");
                }

                if (data.getGroup().size() >= 0) {
                    for (Integer group : data.getGroup()) {
                        if (group != null) {
                            Optional<UserGroupMaster> groupData = userGroupMasterRepository.findById(group);
                            if (groupData.isPresent()) {

                                UserGroup userGroup = new UserGroup();
                                userGroup.setUsers(Long.valueOf(userDetail.get().getId()));
                                userGroup.setGroup(Long.valueOf(groupData.get().getId()));
                                userGroup.setCreatedBy(principal.getName());
                                userGroup.setCreatedOn(LocalDateTime.now());

                                userGroupRepository.save(userGroup);
                            }

                            //ASSOCIATED XMPP USER WITH GROUP
                            try {
                                // For each group id, the user's XMPP address, e.g. "1001@" plus
                                // the server, is passed with the group code to
                                // updateUserWithGroup; failures are logged and the update
                                // continues.
                                if (StringUtils.hasText(getXmPPServer())) {
                                    String xmPPServer = getXmPPServer();
                                    List<String> users = new ArrayList<>();
                                    Optional<User> userData = userRepository.findById(userDetail.get().getId());
                                    if (userData.isPresent()) {
                                        String xmPPUser = userData.get().getUsername() + "@" + xmPPServer;
                                        users.add(xmPPUser);
                                    }
                                    if (groupData.isPresent()) {
                                        userGroupMasterService.updateUserWithGroup(groupData.get().getCode(), users);
                                        logger.info("xmPP user associated with group:{}", users);
                                    }
                                }

                            } catch (Exception e) {
                                logger.info("Unable to associated xmPP user with group:{}", e.getMessage());
                            }
                        }
                    }
                }
            }

            //update nodeId on user
            if (data.getNodeId() != null) {
                ObjectMapper obj = new ObjectMapper();
                try {
                    // Node ids are stored as a JSON array string, replacing the previous list when
                    // given.
                    userDetail.get().setNodeId(obj.writeValueAsString(data.getNodeId()));
                } catch (JsonProcessingException e) {
                    logger.error("error while saving group on user creation");
                }
            }


            if (data.getCanSendSms() != null) {
                userDetail.get().setCanSendSms(data.getCanSendSms());
            }

            if (data.getLocation() != null) {
                userDetail.get().setLocation(data.getLocation());
            }

            if (data.getOutBoundGateway() != null) {
                userDetail.get().setOutBoundGateway(data.getOutBoundGateway());
            }

            if (data.getIsOnDemand() != null) {
                userDetail.get().setIsOnDemand(data.getIsOnDemand());
            }

            if (data.getMaxNoAnswer() != null) {
                userDetail.get().setMaxNoAnswer(data.getMaxNoAnswer());
            }
            if (data.getWrapUpTime() != null) {
                userDetail.get().setWrapUpTime(data.getWrapUpTime());
            }
            if (data.getRejectDelayTime() != null) {
                userDetail.get().setRejectDelayTime(data.getRejectDelayTime());
            }
            if (data.getBusyDelayTime() != null) {
                userDetail.get().setBusyDelayTime(data.getBusyDelayTime());
            }
            if (data.getNoAnswerDelayTime() != null) {
                userDetail.get().setNoAnswerDelayTime(data.getNoAnswerDelayTime());
            }
            if (data.getCallTimeout() != null) {
                userDetail.get().setCallTimeout(data.getCallTimeout());
            }
            if (data.getAutoAnswer() != null) {
                userDetail.get().setAutoAnswer(data.getAutoAnswer());
            }

            //update route zone list
            if (data.getZoneId() != null) {
                ObjectMapper obj = new ObjectMapper();
                try {
                    // Zone ids are stored as a JSON array string, read back by getAssignedZone and
                    // entityToModelConversion.
                    userDetail.get().setZoneId(obj.writeValueAsString(data.getZoneId()));
                } catch (JsonProcessingException e) {
                    logger.error("error while saving role on user creation");
                }
            }

            // One save per user after all of its fields have been set.
            userRepository.save(userDetail.get());
        }

        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Updated ");
        returnValue.setMessageDetail("Data updated successfully ");
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Converts user rows to list models. Per row it queries the extension, coordinates (twice),
     * route association, department colour, shifts, role links, group names and VIP entries, so
     * the cost grows with rows times lookups. JSON columns are parsed back into lists, and a
     * column that fails to parse leaves that list unset for the row while the rest continues.
     */
    public List<UserModel> entityToModelConversion(List<User> user) {
        List<UserModel> addValue = new ArrayList<UserModel>();
        List<Integer> group = new ArrayList<>();


        for (User row : user) {
            // group is reset per row, so group names of one user do not carry into the next.
            group = new ArrayList<>();
            UserModel data = new UserModel();
            data.setId(row.getId());
            data.setUserType(row.getUserType());
            data.setUsername(row.getUsername());
            data.setPassword(row.getPassword());
            data.setDescription(row.getDescription());
            // The stored int becomes a boolean; any non-zero value counts as enabled.
            data.setEnabled(row.getEnabled() != 0);
            data.setEmailId((row.getEmailId() != null) ? row.getEmailId() : "");
            data.setContactNo(row.getContactNo());

            // Department and designation come from the extension numbered as the contact number;
            // they stay null without a contact number and become empty strings when no extension
            // matches.
            if (row.getContactNo() != null && StringUtils.hasText(row.getContactNo())) {
                Optional<Extension> ext = extensionsRepository.findByExtension(row.getContactNo());
                if (ext.isPresent()) {
                    data.setDepartment(ext.get().getDepartment());
                    data.setDesignation(ext.get().getDesignation());
                } else {
                    data.setDepartment("");
                    data.setDesignation("");
                }
            }

            data.setCreatedBy(row.getCreatedBy());
            data.setCreatedOn(row.getCreatedOn());
            data.setUpdatedBy(row.getUpdatedBy());
            data.setUpdatedOn(row.getUpdatedOn());
            data.setStatus(row.getStatus());
            data.setLastLogon(row.getLastLogon());
            data.setIsOnDemand(row.getIsOnDemand());
            data.setMaxNoAnswer(row.getMaxNoAnswer());
            data.setWrapUpTime(row.getWrapUpTime());
            data.setRejectDelayTime(row.getRejectDelayTime());
            data.setBusyDelayTime(row.getBusyDelayTime());
            data.setNoAnswerDelayTime(row.getNoAnswerDelayTime());
            data.setCallTimeout(row.getCallTimeout());
            data.setAutoAnswer(row.getAutoAnswer());
            data.setDoNotDisturb(row.getDoNotDisturb());
            data.setFailedAttempts(row.getFailedAttempts());
            data.setAccountExpired(row.getAccountExpired());
            data.setAccountLocked(row.getAccountLocked());
            data.setCredentialsExpired(row.getCredentialsExpired());
            data.setLastPasswordChange(row.getLastPasswordChange());
            data.setOutBoundGateway(row.getOutBoundGateway());
            data.setCanSendSms(row.getCanSendSms());
            data.setLocation(row.getLocation());
            data.setUserGroup(row.getUserGroup());
            data.setDispatcherAutoAnswer(row.getDispatcherAutoAnswer());
            data.setRingAnswerCount(row.getRingAnswerCount());
            data.setPublicEmergencyNumber(row.getPublicEmergencyNumber());
            data.setBroadcastNumber(row.getBroadcastNumber());
            data.setAreaId(row.getAreaId());
            // Location is looked up with the contact number as the key passed to getUserLocation.
            data.setLatitude(getUserLocation(row.getContactNo()).getLatitude());
            data.setLongitude(getUserLocation(row.getContactNo()).getLongitude());
            data.setRouteAssociated(userShiftService.getUserRouteAssociation(row.getUsername()));
            data.setColorCode(getColor(row.getUsername()));
            data.setRefId(row.getRefId());
            // A failed shift lookup leaves both shift fields unset for this row only.
            try {
                data.setAvailableRouteShift(userShiftService.getUserShiftForRoute(row.getUsername()));
                data.setAvailableZoneShift(userShiftService.getUserShiftForZone(row.getUsername()));
            } catch (Exception e) {
                logger.error("Unable to return available shift");
            }


            if (StringUtils.hasLength(row.getUserGroup())) {
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    group = objectMapper.readValue(row.getUserGroup(), new TypeReference<List<Integer>>() {
                    });
                    data.setGroup(group);
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            // The raw JSON role string is returned alongside the merged role list built below.
            data.setRoleOfList(row.getRole());
            data.setAgentShiftId(row.getAgentShiftId());

            try {
                ObjectMapper objectMapper = new ObjectMapper();
                List<Integer> roleData = new ArrayList<>();
                // Role ids are merged from UserRole rows and the JSON column and deduplicated
                // through a HashSet, so link rows {2} and JSON [2,5] give 2 and 5 in no fixed
                // order.
                List<UserRole> userRole = userRoleRepository.findByUser(row);
                Set<Integer> listOfUserRoleId = new HashSet<>();
                for (UserRole id : userRole) {
                    listOfUserRoleId.add(id.getRole().getId());
                }
                if (StringUtils.hasLength(row.getRole())) {
                    roleData = objectMapper.readValue(row.getRole(), new TypeReference<List<Integer>>() {
                    });

                }
                Set<Integer> setValue = new HashSet<>();
                setValue.addAll(listOfUserRoleId);
                setValue.addAll(roleData);
                data.setRole(new ArrayList<>(setValue));
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }


            if (StringUtils.hasLength(row.getZoneId())) {
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    List<Integer> zoneList = objectMapper.readValue(row.getZoneId(), new TypeReference<List<Integer>>() {
                    });
                    data.setZoneId(zoneList);
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }

            // Group ids unknown to the group master are skipped, so the name list may be shorter
            // than the id list.
            if (!group.isEmpty()) {
                List<String> groupDescList = new ArrayList<>();
                for (Integer id : group) {
                    Optional<UserGroupMaster> userGroup = userGroupMasterRepository.findById(id);
                    if (userGroup.isPresent()) {
                        groupDescList.add(userGroup.get().getDescription());
                    }
                }
                data.setGroupName(groupDescList);
            } else {
                data.setGroupName(Collections.emptyList());
            }

            if (StringUtils.hasLength(row.getNodeId())) {
                ObjectMapper objectMapper = new ObjectMapper();

                try {
                    List<Integer> nodeId = objectMapper.readValue(row.getNodeId(), new TypeReference<List<Integer>>() {
                    });
                    data.setNodeId(nodeId);
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
            //fetch vip master details
            if (row.getVipUser() == true) {
                data.setVip(row.getVipUser());
                if (checkConferenceUserByName(row.getUsername())) {
                    List<VipMaster> getVip = vipMasterRepository.findByOfficeExtension(data.getUsername());
                    if (!getVip.isEmpty()) {
                        VipMaster vipData = getVip.get(0);
                        data.setVipName(vipData.getName());
                        data.setRank(vipData.getPhone());
                        data.setDesignation(vipData.getDesignation());
                    } else {
                        List<VipMaster> getVip1 = vipMasterRepository.findByOfficeExtension(data.getContactNo());
                        if (!getVip1.isEmpty()) {
                            VipMaster vipData = getVip1.get(0);
                            data.setVipName(vipData.getName());
                            data.setRank(vipData.getPhone());
                            data.setDesignation(vipData.getDesignation());
                        }
                    }
                }
            } else {
                data.setVip(row.getVipUser());
            }
            addValue.add(data);
        }
        return addValue;
    }

    /**
     * Each call replaces the user's key with a new random UUID and returns it in data, so the
     * previous key no longer resolves in retrieveUser.
     */
    public RequestResponse createAPIKey(Principal principal) {

        logger.debug("create new API-KEY : {} ");
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> userOptional = userRepository.findByUsername(principal.getName());

            if (userOptional.isPresent()) {
                User user = userOptional.get();

                if (user.getKeyValue() != null && !user.getKeyValue().isEmpty()) {
                    // Regenerate the keyValue if it already exists
                    String newKey = UUID.randomUUID().toString();
                    user.setKeyValue(newKey);
                } else {
                    // Set a new keyValue if it is null or empty
                    String key = UUID.randomUUID().toString();
                    user.setKeyValue(key);
                }
                // Save the updated user entity back to the repository
                userRepository.save(user);

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("OK");
                returnValue.setMessageDetail("API-KEY Created Successfully");
                returnValue.setData(user.getKeyValue());  // Return the key value for reference
                logger.info(returnValue.getMessage());
            } else {
                returnValue.setStatus(Constants.Error.ERROR);
                returnValue.setMessage("User is not present");
                logger.error(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.BAD_CREDENTIAL);
            returnValue.setMessage("Unable To Create API-KEY");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error(returnValue.getMessageDetail(), e);
        }
        return returnValue;
    }

    /**
     * Keeps password history within the configured size. Rows are selected by createdBy equal to
     * the username, so the first entry written by createUser, which carries the creating admin's
     * name, is not counted for the new user.
     */
    public void checkPasswordChangeHistory(String username) {
        List<ChangePassword> list = changePasswordRepository.findAllByCreatedByOrderByIdAsc(username);
        List<PasswordConfig> config = passwordConfigRepository.findAll();
        // Only the first PasswordConfig row is read; with no rows get(0) throws
        // IndexOutOfBoundsException to the caller.
        Integer passwordChangeHistoryLimit = config.get(0).getPwdChangeHistory();
        //If the password change history has reached the configured limit, delete the oldest record.
        if (list.size() == passwordChangeHistoryLimit) {
            // The oldest row is removed only when the count equals the limit exactly, e.g. with a
            // limit of 3, three rows lose one while four rows lose none.
            changePasswordRepository.deleteById(list.get(0).getId());
        }
    }

    //get username from users with ROLE_USERS
    public RequestResponse getAllUCUsers() {
        // Lists users linked to ROLE_USERS through UserRole rows; a missing role gives
        // RECORDS_NOT_FOUND, and a role with no links gives OK without data.
        Optional<Role> role = roleRepository.findByShortCode("ROLE_USERS");

        if (!role.isPresent()) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("'ROLE_USERS' not found");
            return returnValue;
        }
        List<UserRole> userRoles = userRoleRepository.findByRole(role.get());

        if (userRoles.isEmpty()) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("No users with ROLE_USERS found");
            return returnValue;
        }

        List<UserListModel> userList = new ArrayList<>();
        for (UserRole userRole : userRoles) {
            User user = userRole.getUser();

            UserListModel data = new UserListModel();
            data.setDescription(user.getDescription());
            data.setUsername(user.getUsername());
            data.setId(Long.valueOf(user.getId()));

            userList.add(data);
        }

        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("OK");
        returnValue.setData(userList);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Role checks below share one pattern: fetch the user's role ids, resolve one role by short
     * code, and return true only when that role exists and its id is among the user's ids; a
     * missing role row gives false.
     */
    public boolean checkOPWUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> role = roleRepository.findByShortCode("ROLE_OPW_ADMIN");

        // Check if the role exists in the user's roles
        return role.isPresent() && rolesOfUser.contains(role.get().getId());
    }

    /**
     * Same test for ROLE_APW_ADMIN.
     */
    public boolean checkAPWUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> role = roleRepository.findByShortCode("ROLE_APW_ADMIN");

        // Check if the role exists in the user's roles
        return role.isPresent() && rolesOfUser.contains(role.get().getId());
    }

    /**
     * Same test for ROLE_CPW_ADMIN.
     */
    public boolean checkCPWUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> role = roleRepository.findByShortCode("ROLE_CPW_ADMIN");

        // Check if the role exists in the user's roles
        return role.isPresent() && rolesOfUser.contains(role.get().getId());
    }

    /**
     * Same test for ROLE_EDP_ADMIN.
     */
    public boolean checkEDPUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> role = roleRepository.findByShortCode("ROLE_EDP_ADMIN");

        // Check if the role exists in the user's roles
        return role.isPresent() && rolesOfUser.contains(role.get().getId());
    }

    /**
     * Same test for ROLE_ADMIN; getUserByFilter consults it only after the four narrower admin
     * roles.
     */
    public boolean checkAdminUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> adminRole = roleRepository.findByShortCode("ROLE_ADMIN");

        // Check if the role exists in the user's roles
        return adminRole.isPresent() && rolesOfUser.contains(adminRole.get().getId());
    }

    /**
     * Same test for ROLE_MANAGER.
     */
    public boolean checkManagerUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> adminRole = roleRepository.findByShortCode("ROLE_MANAGER");

        // Check if the role exists in the user's roles
        return adminRole.isPresent() && rolesOfUser.contains(adminRole.get().getId());
    }

    /**
     * True when the user holds ROLE_AGENT or ROLE_OCADMIN; short codes with no role row simply
     * drop out of the list.
     */
    public boolean checkAgentUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        List<String> roleShortCodes = Arrays.asList("ROLE_AGENT", "ROLE_OCADMIN");

        List<Role> roles = roleRepository.findByShortCodeIn(roleShortCodes);

        // Check if any of the roles are present in the user's roles
        for (Role role : roles) {
            if (rolesOfUser.contains(role.getId())) {
                return true; // Return true if any role is found
            }
        }

        return false; // Return false if no roles are found
    }

    /**
     * Same single-role test for ROLE_GROUP_ADMIN, with an info log on each call.
     */
    public boolean checkGroupAdmin(String userName) {
        logger.info("checking user have groupAdmin role.....");
        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> groupAdminRole = roleRepository.findByShortCode("ROLE_GROUP_ADMIN");

        // Check if the role exists in the user's roles
        return groupAdminRole.isPresent() && rolesOfUser.contains(groupAdminRole.get().getId());
    }

    /**
     * Same list-based test with the single code ROLE_TEAMLEADER.
     */
    public boolean checkRoleTL(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        List<String> roleShortCodes = Arrays.asList("ROLE_TEAMLEADER");

        List<Role> roles = roleRepository.findByShortCodeIn(roleShortCodes);

        // Check if any of the roles are present in the user's roles
        for (Role role : roles) {
            if (rolesOfUser.contains(role.getId())) {
                return true; // Return true if any role is found
            }
        }

        return false; // Return false if no roles are found
    }

    /**
     * General form of the checks above for any list of short codes; an empty list, or codes with
     * no role rows, gives false.
     */
    public boolean checkUserHasRole(String userName, List<String> roleShortCodes) {
        List<Integer> userRoleIds = userRoleService.roleIdOfParticularUser(userName);
        List<Role> roles = roleRepository.findByShortCodeIn(roleShortCodes);
        for (Role role : roles) {
            if (userRoleIds.contains(role.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same list-based test with the single code ROLE_TASKMANAGER.
     */
    public boolean checkRoleTaskManager(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        List<String> roleShortCodes = Arrays.asList("ROLE_TASKMANAGER");

        List<Role> roles = roleRepository.findByShortCodeIn(roleShortCodes);

        // Check if any of the roles are present in the user's roles
        for (Role role : roles) {
            if (rolesOfUser.contains(role.getId())) {
                return true; // Return true if any role is found
            }
        }

        return false; // Return false if no roles are found
    }

    /**
     * True for holders of either dispatcher role code.
     */
    public boolean checkRoleDispatcher(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        List<String> roleShortCodes = Arrays.asList("ROLE_RAILWAY_DISPATCHER", "ROLE_MCX_DISPATCHER");

        List<Role> roles = roleRepository.findByShortCodeIn(roleShortCodes);

        // Check if any of the roles are present in the user's roles
        for (Role role : roles) {
            if (rolesOfUser.contains(role.getId())) {
                return true; // Return true if any role is found
            }
        }

        return false; // Return false if no roles are found
    }

    /**
     * Despite its name, tests the ROLE_ENGINEER code.
     */
    public boolean checkRoleMCXUser(String userName) {

        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        List<String> roleShortCodes = Arrays.asList("ROLE_ENGINEER");

        List<Role> roles = roleRepository.findByShortCodeIn(roleShortCodes);

        // Check if any of the roles are present in the user's roles
        for (Role role : roles) {
            if (rolesOfUser.contains(role.getId())) {
                return true; // Return true if any role is found
            }
        }

        return false; // Return false if no roles are found
    }

    /**
     * Same single-role test for ROLE_UC_CONFERENCE_MODERATOR.
     */
    public boolean checkConfModeratorAdmin(String userName) {
        logger.info("checking user have conferenceModerator role.....");
        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> confModeratorRole = roleRepository.findByShortCode("ROLE_UC_CONFERENCE_MODERATOR");

        // Check if the role exists in the user's roles
        return confModeratorRole.isPresent() && rolesOfUser.contains(confModeratorRole.get().getId());
    }

    /**
     * Returns null when no ROLE_CONFERENCE row exists, and callers test for null before comparing
     * ids.
     */
    public Integer getRoleConferenceId() {
        Optional<Role> roleData = roleRepository.findByShortCode("ROLE_CONFERENCE");
        if (roleData.isPresent()) {
            return roleData.get().getId();
        }
        return null;
    }

    /**
     * Rebuilds SIP credentials from the extension table: clears the subscriber and location switch
     * tables and the directory of XML files, then recreates one XML file and one Subscriber row
     * per phone, agent or fax extension and asks agentService to reload. Tables are cleared first,
     * so rows exist only for extensions processed before any stop; errors are logged and not
     * returned.
     */
    public void regenerateSIPCredentials() {
        try {
            // Delete all existing subscribers
            subscriberRepository.deleteAllInBatch();

            // Delete all existing location switches
            locationSwitchRepository.deleteAllInBatch();

            // Delete all XML files from /etc/welrozo/sipserver/conf/directory/default
            File subscriberDir = new File("/etc/welrozo/sipserver/conf/directory/default");
            // A missing directory skips file deletion without an error.
            if (subscriberDir.exists() && subscriberDir.isDirectory()) {
                File[] files = subscriberDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Only regular files ending in .xml at the top level are deleted;
                        // subdirectories are left alone.
                        if (file.isFile() && file.getName().endsWith(".xml")) {
                            if (!file.delete()) {
                                logger.warn("Failed to delete file: {}", file.getAbsolutePath());
                            }
                        }
                    }
                }
            }

            // The PBX domain goes into both hash inputs and the Subscriber row.
            String domain = extensionFileConfigurationService.getPBXDomain();

            // Regenerate XML files for each extension
            extensionRepository.findAll().forEach(row -> {
                // The type match ignores case; extensions of other types, such as "ec", get no
                // credentials.
                if (row.getExtensionType().equalsIgnoreCase("phone") || row.getExtensionType().equalsIgnoreCase("agent")
                        || row.getExtensionType().equalsIgnoreCase("fax")) {
                    String extension = row.getExtension();
                    String extensionPassword = row.getSipPassword();
                    if (!StringUtils.hasText(extensionPassword)) {
                        logger.error("SIP password is empty for extension {}", extension);
                        // return inside the lambda skips just this extension and the loop goes on.
                        return;
                    }

                    try {
                        // Stored SIP passwords are encrypted; the decrypted value feeds both
                        // hashes and is also stored on the Subscriber row.
                        String sipPassword = sipPasswordConversion.decryptContains(extensionPassword);

                        // Construct password strings for hashing
                        String passwordHA1 = extension + ":" + domain + ":" + sipPassword;
                        String passwordHA1B = extension + "@" + domain + ":" + domain + ":" + sipPassword;

                        // Encrypt password
                        String passwordHashHA1 = encryptPassword(passwordHA1);
                        String passwordHashHA1B = encryptPassword(passwordHA1B);

                        // Generate XML file
                        String filePath = "/etc/welrozo/sipserver/conf/directory/default/" + extension + ".xml";
                        try {
                            XmlFileGenerator.generateXmlFile(extension, passwordHashHA1, filePath);
                            logger.info("Regenerated SIP credentials for extension {}", extension);
                        } catch (Exception ex) {
                            // A failed XML write is logged and the Subscriber row is still saved.
                            logger.error("Error generating XML file for extension {}: {}", extension, ex.getMessage());
                        }

                        // Create and save new Subscriber object
                        Subscriber subscriber = new Subscriber();
                        subscriber.setUsername(extension);
                        subscriber.setDomain(domain);
                        subscriber.setPassword(sipPassword);
                        subscriber.setHa1(passwordHashHA1);
                        subscriber.setHa1b(passwordHashHA1B);
                        subscriberRepository.save(subscriber);
                        logger.info("Subscriber saved for extension {}", extension);
                    } catch (Exception e) {
                        logger.error("Error decrypting SIP password for extension {}: {}", extension, e.getMessage());
                    }
                }
            });
            // The reload runs once, after every file has been written.
            agentService.reloadXml();
        } catch (Exception e) {
            logger.error("Error regenerating SIP credentials", e);
        }
    }

    /**
     * Creates one phone extension numbered by getFrom() with the configured default SIP password,
     * writing its directory XML, extension row, two service codes and a DID mapping; zero inbound
     * and outbound classes of service are created when missing. An existing extension returns
     * EXTENSION_RANGE_ALREADY_EXISTS without changes.
     */
    public RequestResponse createExtensionByUsername(ServiceCodeAttribute extensionRange) {
        RequestResponse returnValue = new RequestResponse();
        // These checks run before the try, so an exception from them reaches the caller instead of
        // becoming a response.
        boolean checkOutbound = outBoundCosService.checkOutboundCosWithZerosCos();
        boolean checkInbound = inBoundCosService.checkInboundCosWithZerosCos();
        boolean checkExtensionRange = checkExtensionExist(extensionRange);
        try {

            String extSipPassword = extensionFileConfigurationService.getSipPassword();

            if (checkExtensionRange == false) {
                //GET DOMAIN
                String domain = extensionFileConfigurationService.getDomain();
                // A null domain, or the text "null", becomes empty, so the hash input for
                // extension 2001 and password p reads "2001::p".
                if (domain == null || domain.equals("null") || domain.equals("")) {
                    domain = "";
                }

                //REST_XML PASSWORD
                String password = extensionRange.getFrom() + ":" + domain + ":" + extSipPassword;
                String sippwd = encryptPassword(password);

                // XML FILE CREATE
                String filePath = "/etc/welrozo/sipserver/conf/directory/default/" + extensionRange.getFrom() + ".xml";
                try {
                    XmlFileGenerator.generateXmlFile(extensionRange.getFrom(), sippwd, filePath);
                } catch (IOException ex) {
                    logger.error("Error generating XML file for extension {}: {}", extensionRange.getFrom(), ex.getMessage());
                    // Rethrown as a RuntimeException, which the outer catch reports with the
                    // already-exists status.
                    throw new RuntimeException("Error generating XML file for extension " + extensionRange.getFrom(), ex);
                }


                // Zero classes of service are created before the extension that refers to them by
                // "0".
                if (checkOutbound == false) {
                    outBoundCosService.createOutboundCoswithZerosCos();
                }
                if (checkInbound == false) {
                    inBoundCosService.createInboundCosWithZerosCos();
                }

                Extension extensions = new Extension();
                extensions.setExtension(extensionRange.getFrom());
                extensions.setExtensionType("phone");
                // Only the encrypted SIP password is stored on the extension;
                // regenerateSIPCredentials decrypts it back later.
                extensions.setSipPassword(sipPasswordConversion.encryptContains(extSipPassword));
                extensions.setDayOutboundCos("0");
                extensions.setDayInboundCos("0");
                extensions.setNightOutboundCos("0");
                extensions.setNightInboundCos("0");
                extensionRepository.save(extensions);

                //service management
                ExtensionsServices extService = new ExtensionsServices();
                // Each extension made here gets the intercom and local dialing service codes.
                extService.setServiceCode("dialing-intercom");
                extService.setExtension(extensionRange.getFrom());

                ExtensionsServices extService1 = new ExtensionsServices();
                extService1.setServiceCode("dialing-local");
                extService1.setExtension(extensionRange.getFrom());

                //need to save in service management table
                extensionsServicesRepository.save(extService);
                extensionsServicesRepository.save(extService1);

                DidMapping didMapping = new DidMapping();
                didMapping.setExtNumber(extensionRange.getFrom());

                // Save in service management table
                didMappingRepository.save(didMapping);
                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Extensions created");
                returnValue.setMessageDetail("All extensions have created successfully");
                logger.info("Extension saved : {}", returnValue.getMessage());

            } else {
                returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
                returnValue.setMessage("Can't create");
                returnValue.setMessageDetail("Extensions already created");
                logger.error(returnValue.getMessageDetail());
            }

        } catch (Exception ex) {

            // Every failure in the try, including database or XML errors, is reported with the
            // already-exists status.
            returnValue.setStatus(Constants.Error.EXTENSION_RANGE_ALREADY_EXISTS);
            returnValue.setMessage("Can't Create ");
            returnValue.setMessageDetail("Extension already present, from given range");
            logger.error(returnValue.getMessageDetail(), ex);
        }
        return returnValue;
    }

    public boolean checkExtensionExist(ServiceCodeAttribute data) {
        //GET EXTENSION FROM EXTENSION TABLE
        Optional<Extension> ext = extensionRepository.findByExtension(data.getFrom());
        if (ext.isPresent()) {
            return true;
        }
        return false;
    }

    //MD5 HEX DIGEST OF THE GIVEN STRING
    protected String encryptPassword(String password) {
        // Returns the MD5 digest as a 32-character lowercase hex string, or an empty string if MD5
        // is unavailable; getBytes uses the platform default charset, so non-ASCII input can hash
        // differently between JVM settings.
        StringBuffer sb = null;
        String rtrVal = "";

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            byte byteData[] = md.digest();

            sb = new StringBuffer();

            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps two zero-padded ones:
                // byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 255 + 256 = 511, "1ff",
                // then "ff".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            logger.error("exception at MD5 encryption:" + e.getMessage());
        }
        if (sb != null) {
            rtrVal = sb.toString().trim();
        }

        return rtrVal;
    }

    /**
     * Partial update by username of contact-centre fields, then copies the five timing fields onto
     * an Agent row with the same name when one exists. Unlike updateUser it leaves password,
     * roles, VIP rows and the second user store untouched.
     */
    public RequestResponse updateByUsername(UserModel data, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        try {
            Optional<User> user = userRepository.findByUsername(data.getUsername());
            if (user.isPresent()) {

                user.get().setLastLogon(LocalDate.now());

                if (data.getEmailId() != null) {
                    user.get().setEmailId(data.getEmailId());
                }

                if (data.getDescription() != null) {
                    user.get().setDescription(data.getDescription());
                }

                if (data.getIsOnDemand() != null) {
                    user.get().setIsOnDemand(data.getIsOnDemand());
                }

                if (data.getMaxNoAnswer() != null) {
                    user.get().setMaxNoAnswer(data.getMaxNoAnswer());
                }

                if (data.getWrapUpTime() != null) {
                    user.get().setWrapUpTime(data.getWrapUpTime());
                }

                if (data.getRejectDelayTime() != null) {
                    user.get().setRejectDelayTime(data.getRejectDelayTime());
                }

                if (data.getBusyDelayTime() != null) {
                    user.get().setBusyDelayTime(data.getBusyDelayTime());
                }

                if (data.getNoAnswerDelayTime() != null) {
                    user.get().setNoAnswerDelayTime(data.getNoAnswerDelayTime());
                }

                if (data.getCallTimeout() != null) {
                    user.get().setCallTimeout(data.getCallTimeout());
                }

                if (data.getAutoAnswer() != null) {
                    user.get().setAutoAnswer(data.getAutoAnswer());
                }

                if (data.getLocation() != null) {
                    user.get().setLocation(data.getLocation());
                }

                if (data.getCanSendSms() != null) {
                    user.get().setCanSendSms(data.getCanSendSms());
                }

                if (data.getOutBoundGateway() != null) {
                    user.get().setOutBoundGateway(data.getOutBoundGateway());
                }

                if (data.getIpAddress() != null) {
                    user.get().setIpAddress(data.getIpAddress());
                }
                user.get().setUpdatedBy(principal.getName());
                user.get().setUpdatedOn(LocalDateTime.now());

                userRepository.save(user.get());

                Optional<Agent> agent = agentRepository.findByName(data.getUsername());
                if (agent.isPresent()) {
                    if (data.getMaxNoAnswer() != null) {
                        agent.get().setMaxNoAnswer(data.getMaxNoAnswer());
                    }

                    if (data.getWrapUpTime() != null) {
                        agent.get().setWrapUpTime(data.getWrapUpTime());
                    }

                    if (data.getRejectDelayTime() != null) {
                        agent.get().setRejectDelayTime(data.getRejectDelayTime());
                    }

                    if (data.getBusyDelayTime() != null) {
                        agent.get().setBusyDelayTime(data.getBusyDelayTime());
                    }

                    if (data.getNoAnswerDelayTime() != null) {
                        agent.get().setNoAnswerDelayTime(data.getNoAnswerDelayTime());
                    }

                    agentRepository.save(agent.get());
                }

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("Updated success user and agent data");
                returnValue.setMessageDetail("Data Updated successfully");
                logger.info(returnValue.getMessage());
            } else {
                // Reached only when the user is missing; a missing agent alone still returns OK.
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("not found");
                returnValue.setMessageDetail("Either agent or user not found");
                logger.info(returnValue.getMessage());
            }

        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to update data");
            returnValue.setMessageDetail("please Contact to administrator");
            logger.info(returnValue.getMessage());

        }
        return returnValue;
    }

    /**
     * Same view as getUserById, looked up by username and without the area id.
     */
    public RequestResponse getUserByUsername(String id) {

        RequestResponse returnValue = new RequestResponse();
        try {

            Optional<User> user = userRepository.findByUsername(id);
            if (user.isPresent()) {
                ViewUserModel data = new ViewUserModel();
                data.setId(user.get().getId());
                data.setUsername(user.get().getUsername());
                data.setAccountExpired(user.get().getAccountExpired());
                data.setAccountLocked(user.get().getAccountLocked());
                data.setCredentialsExpired(user.get().getCredentialsExpired());
                data.setEnabled(user.get().getEnabled());
                data.setEmailId(user.get().getEmailId());
                data.setContactNo(user.get().getContactNo());
                data.setDescription(user.get().getDescription());
                data.setCreatedOn(LocalDateTime.now());
                data.setSipPassword(user.get().getSipPassword());
                data.setIsOnDemand(user.get().getIsOnDemand());
                data.setMaxNoAnswer(user.get().getMaxNoAnswer());
                data.setWrapUpTime(user.get().getWrapUpTime());
                data.setRejectDelayTime(user.get().getRejectDelayTime());
                data.setBusyDelayTime(user.get().getBusyDelayTime());
                data.setNoAnswerDelayTime(user.get().getNoAnswerDelayTime());
                data.setCallTimeout(user.get().getCallTimeout());
                data.setAutoAnswer(user.get().getAutoAnswer());
                data.setLocation(user.get().getLocation());
                data.setCanSendSms(user.get().getCanSendSms());
                data.setOutBoundGateway(user.get().getOutBoundGateway());
                data.setRole(user.get().getRole());

                returnValue.setStatus(Constants.Error.OK);
                returnValue.setMessage("user Found");
                returnValue.setData(data);
                logger.info(returnValue.getMessage());

            } else {
                returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
                returnValue.setMessage("Unable to return value");
                returnValue.setMessageDetail("Records not found");
                logger.info(returnValue.getMessage());
            }
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Unable to return value");
            returnValue.setMessageDetail("contact with administrator");
            logger.info(returnValue.getMessage());

        }
        return returnValue;
    }


    /**
     * Lists usernames holding an agent role; each user costs the queries of checkAgentUser.
     */
    public List<String> getAgentList() {

        List<User> users = userRepository.findAllByOrderById();
        List<String> agentList = new ArrayList<>();

        for (User user : users) {
            if (checkAgentUser(user.getUsername())) {
                agentList.add(user.getUsername());
            }
        }

        return agentList;
    }

    /**
     * True when any of the user's UserRole rows holds ROLE_CONFERENCE; it reads link rows, so it
     * must run before those rows are deleted.
     */
    public boolean deleteConferenceRoleExtension(User userData) {
        Integer conferenceRoleId = getRoleConferenceId();
        List<UserRole> checkExistingRole = userRoleRepository.findByUser(userData);
        for (UserRole row : checkExistingRole) {
            if (conferenceRoleId != null && conferenceRoleId.equals(row.getRole().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same shape as getAllUCUsers for ROLE_ENGINEER.
     */
    public RequestResponse getEngineerUser() {

        Optional<Role> role = roleRepository.findByShortCode("ROLE_ENGINEER");

        if (!role.isPresent()) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.RECORDS_NOT_FOUND);
            returnValue.setMessage("'ROLE ENGINEER' not found");
            return returnValue;
        }
        List<UserRole> userRoles = userRoleRepository.findByRole(role.get());

        if (userRoles.isEmpty()) {
            RequestResponse returnValue = new RequestResponse();
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("No users with ROLE ENGINEER found");
            return returnValue;
        }

        List<UserListModel> userList = new ArrayList<>();
        for (UserRole userRole : userRoles) {
            User user = userRole.getUser();

            UserListModel data = new UserListModel();
            data.setDescription(user.getDescription());
            data.setUsername(user.getUsername());
            data.setId(Long.valueOf(user.getId()));

            userList.add(data);
        }

        RequestResponse returnValue = new RequestResponse();
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("list of engineer");
        returnValue.setData(userList);
        logger.info(returnValue.getMessage());
        return returnValue;
    }

    /**
     * Tests role ids from a request rather than stored links; returns at the first conference id,
     * and an id with no Role row makes get() throw NoSuchElementException.
     */
    public boolean checkConferenceRoleUser(List<Integer> roleId) {
        for (Integer role : roleId) {
            Optional<Role> roleData = roleRepository.findById(role);
            if (roleData.get().getShortCode().equals("ROLE_CONFERENCE")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests stored roles through userRoleService, unlike checkConferenceRoleUser.
     */
    public boolean checkConferenceUserByName(String userName) {
        logger.info("checking user have conference role.....");
        List<Integer> rolesOfUser = userRoleService.roleIdOfParticularUser(userName);

        // Fetch the roles based on the short codes
        Optional<Role> conferenceRole = roleRepository.findByShortCode("ROLE_CONFERENCE");

        // Check if the role exists in the user's roles
        return conferenceRole.isPresent() && rolesOfUser.contains(conferenceRole.get().getId());
    }

    // get user list by zone
    public List<String> getUserByZone(String zone) {
        // Returns one entry per extension number found for the zone in the extension or IMSI
        // tables, giving the extension's assigned user when set and the number otherwise. Returns
        // an empty list when no extension is in the zone, even if IMSI rows exist, and IMSI
        // numbers with no extension row drop out at the second lookup.
        List<Extension> extensionList = extensionRepository.findByZone(zone);

        List<IMSI> imsiList = imsiRepository.findByZone(zone);

        if (extensionList.isEmpty()) {
            return Collections.emptyList();
        }

        // The map keyed by number removes duplicates, e.g. IMSI 2001 plus extensions 2001 and 2002
        // give 2001 and 2002 once each.
        HashMap<String, String> extensionMap = new HashMap<>();

        for (IMSI imsi : imsiList) {
            extensionMap.put(imsi.getExtensionNumber(), imsi.getExtensionNumber());
        }

        for (Extension extension : extensionList) {
            extensionMap.putIfAbsent(extension.getExtension(), extension.getExtension());
        }

        List<String> extensionNumbers = new ArrayList<>(extensionMap.values());

        List<Extension> extensions = extensionRepository.findByExtensionIn(extensionNumbers);

        List<String> userList = new ArrayList<>();

        for (Extension extension : extensions) {
            if (StringUtils.hasText(extension.getAssignedUser())) {
                userList.add(extension.getAssignedUser());
            } else {
                userList.add(extension.getExtension());
            }
        }
        return userList;
    }

    /**
     * False for an unknown username as well as for a non-VIP user.
     */
    public boolean userIsVip(String username) {
        Optional<User> userData = userRepository.findByUsername(username);
        if (userData.isPresent()) {
            if (userData.get().getVipUser() == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the event, then pushes it through Messaging; the row is saved first, so a push
     * failure leaves a stored event and an ERROR response. eventData is written as JSON, so a
     * plain string is stored with its quotes.
     */
    public RequestResponse sendNotification(EventNotifyModel data) {
        RequestResponse returnValue = new RequestResponse();
        ObjectMapper obj = new ObjectMapper();
        try {
            EventNotify row = new EventNotify();
            row.setEventId(data.getEventId());
            if (data.getEventUUID() != null) {
                row.setEventUUID(data.getEventUUID());
            } else {
                row.setEventUUID(UUID.randomUUID().toString());
            }
            row.setEventMessage(data.getEventMessage());
            row.setEventSeverity(data.getEventSeverity());
            row.setEventEpoch(data.getEventEpoch());
            row.setEventSource(data.getEventSource());
            row.setEventDestination(data.getEventDestination());
            row.setReadByUser(data.getReadByUser());
            row.setEventData(obj.writeValueAsString(data.getEventData()));
            //SAVE EVENTS
            eventNotifyRepository.save(row);
            //SEND EVENTS
            Messaging.sendAlert(data);
            logger.info("Alert event send successfully to user:{} and data:{}", data.getEventDestination(), data.getEventData());
            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Alert send successfully");
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Unable to send event to user:{},and error:{}", data.getEventDestination(), e.getMessage());
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to send alert");
            returnValue.setMessageDetail("Contact to Administrator");
        }
        return returnValue;
    }

    //CHECK EXTENSION IS OF TYPE PHONE
    public boolean isPhoneUsers(String extension) {

        // Loads every phone-type extension to test membership; an empty table gives false.
        List<Extension> phoneExtensions = extensionsRepository.findByExtensionType("phone");
        if (phoneExtensions.isEmpty()) {
            return false;
        }

        List<String> phoneTypeExtensionList = new ArrayList<>();
        for (Extension ext : phoneExtensions) {
            phoneTypeExtensionList.add(ext.getExtension());
        }

        if (phoneTypeExtensionList.contains(extension)) {
            return true;
        }
        return false;
    }

    //CHECK USER HAVE ROLE_USERS ROLE_ID
    public boolean isUcUser(Integer userId) {
        // False for an unknown user or when the ROLE_USERS row is missing.
        Optional<User> userData = userRepository.findById(userId);
        if (userData.isPresent()) {
            Optional<Role> ucRole = roleRepository.findByShortCode("ROLE_USERS");
            if (ucRole.isPresent()) {
                return userRoleRepository.existsByRoleAndUser(ucRole.get(), userData.get());
            }
        }
        return false;
    }

    //CHECK USER HAVE ROLE_CONFERENCE ROLE_ID
    public boolean isConferenceUser(Integer userId) {
        // Same as isUcUser for ROLE_CONFERENCE.
        Optional<User> userData = userRepository.findById(userId);
        if (userData.isPresent()) {
            Optional<Role> ucRole = roleRepository.findByShortCode("ROLE_CONFERENCE");
            if (ucRole.isPresent()) {
                return userRoleRepository.existsByRoleAndUser(ucRole.get(), userData.get());
            }
        }
        return false;
    }


    // SEND EVENT TO USER REQUESTING MIC AND CAMERA ACCESS
    public RequestResponse sendUserNotifyToUser(UserAccessModel data, Principal principal) {
        // The target is given as a contact number and resolved to the first matching user's
        // username; an unknown number leaves the destination empty and the event is still stored
        // and sent. The epoch is in milliseconds here, while deAttachedUser uses seconds.
        RequestResponse returnValue = new RequestResponse();
        String toUsername = "";

        try {
            List<User> userList = userRepository.findByContactNo(data.getToUser());
            if (!userList.isEmpty()) {
                toUsername = userList.get(0).getUsername(); //GET username
                logger.info("Alert for user:{}", toUsername);
            }

            EventNotifyModel dataToSend = new EventNotifyModel();
            dataToSend.setEventMessage("Request for Camera and Mic Access");
            dataToSend.setEventId(Constants.EventStatus.CAMERA_MIC_ACCESS);  //Event ID for Camera and Mic Access
            dataToSend.setEventUUID(UUID.randomUUID().toString());
            dataToSend.setEventDestination(toUsername); //Send to username
            dataToSend.setEventSource(principal.getName());
            dataToSend.setEventSeverity(1); //LOW
            dataToSend.setEventEpoch(Instant.now().getMillis());
            dataToSend.setReadByUser(false);
            dataToSend.setEventData("Mic and Camera Access by " + principal.getName() + " from " + toUsername);

            //SEND EVENT
            sendNotifyToSubscriber(dataToSend);

            returnValue.setStatus(Constants.Error.OK);
            returnValue.setMessage("Alert send successfully");
            logger.info("Event send successfully:{}", dataToSend);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.ERROR);
            returnValue.setMessage("Unable to send alert");
            returnValue.setMessageDetail("Contact to Administrator");
            logger.error(e.getMessage());
        }
        return returnValue;
    }

    /**
     * Runs the status command under sudo and returns its standard output as text for phrase
     * matching; it blocks until the command closes its output.
     */
    private String checkProsodyStatus() throws IOException {
        ProcessBuilder statusCheckBuilder = new ProcessBuilder("sudo", "prosodyctl", "status");
        Process statusCheckProcess = statusCheckBuilder.start();

        StringBuilder prosodyStatus = new StringBuilder();
        logger.info("Executing command: {}", String.join(" ", statusCheckBuilder.command()));

        //fetching status of prosody
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(statusCheckProcess.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                prosodyStatus.append(line).append("\n");
            }
        }
        return prosodyStatus.toString();
    }

    /**
     * Logs the start command's output, then judges success by a fresh status call containing the
     * running phrase.
     */
    private boolean startProsody() {
        try {
            ProcessBuilder startBuilder = new ProcessBuilder("sudo", "prosodyctl", "start");
            logger.info("Executing command: {}", String.join(" ", startBuilder.command()));
            Process startProcess = startBuilder.start();

            //Log the output of the start command
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(startProcess.getInputStream()))) {
                String output;
                while ((output = reader.readLine()) != null) {
                    logger.info(output);
                }
            }

            //Check the status of Prosody again
            return checkProsodyStatus().contains("Prosody is running");
        } catch (Exception e) {
            logger.error("Failed to start Prosody server: ", e);
            return false;
        }
    }

    /**
     * Runs the add script with username, server and password as separate arguments, so no shell
     * parses them; the logged command masks the password. The outcome is decided from output
     * phrases and only logged, never returned to the caller.
     */
    private void createXmPPUser(String server, String username, String password) throws IOException {
        String scriptPath = "/root/adduser.sh";
        try {
            String maskedCommand = scriptPath + " " + username + " " + server + " ****";
            logger.info("Command to create xmPP user:{}", maskedCommand);

            String cmdOutput = runCommand(scriptPath, username, server, password);
            if (cmdOutput.contains("User " + username + "@" + server + " created successfully")) {
                logger.info(cmdOutput);
            } else if (cmdOutput.contains("That user already exists")) {
                logger.error("User already exist at xmpp server");
            } else {
                logger.error("Error while executing command: {}", maskedCommand);
            }
        } catch (Exception e) {
            logger.error("Error while reading the process output: {}", e.getMessage());
        }
    }

    /**
     * Same pattern as createXmPPUser with the password update script and its success phrase.
     */
    private void updateXmPPUser(String server, String username, String password) throws IOException {
        String scriptPath = "/root/updatepasswd.sh";
        try {
            String maskedCommand = scriptPath + " " + username + " " + server + " ****";
            logger.info("Command to update xmPP user:{}", maskedCommand);

            String cmdOutput = runCommand(scriptPath, username, server, password);
            if (cmdOutput.contains("User Password " + username + "@" + server + " User Password successfully")) {
                logger.info(cmdOutput);
            } else {
                logger.error("Error while executing command: {}", maskedCommand);
            }
        } catch (Exception e) {
            logger.error("Error while reading the process output: {}", e.getMessage());
        }
    }

    private void deleteXmPPUser(String server, String username) throws IOException {
        String scriptPath = "prosodyctl deluser";
        try {
            String command = scriptPath + " " + username + "@" + server;
            logger.info("Command to delete xmPP user:{}", command);

            // The address username@server is passed as one argument to prosodyctl deluser.
            String cmdOutput = runCommand("prosodyctl", "deluser", username + "@" + server);
            logger.info(cmdOutput);
            if (cmdOutput.contains("")) {
                logger.info("xmPP user deleted successfully");
            } else if (cmdOutput.contains("That user does not exist on this server")) {
                logger.error("Error while executing command: {}", command);
            }
        } catch (Exception e) {
            logger.error("Error while reading the process output: {}", e.getMessage());
        }
    }

    /**
     * Merges error output into standard output so phrase checks see both, and reads all output
     * before waitFor so the child cannot stall on a full pipe; the exit code is not checked.
     */
    private String runCommand(String... command) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        Process process = builder.start();
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
        }
        process.waitFor();
        return output.toString();
    }

    /**
     * Returns an empty string when the file, the CLUSTER section or the key is missing, or on a
     * read error; callers treat empty as XMPP disabled. The value is not trimmed, unlike in
     * readConfigFile.
     */
    public String getXmPPServer() {
        String coralFilePath = "/etc/default/coral";
        String xmPPServer = "";
        try {
            File file = new File(coralFilePath);
            if (!file.exists()) {
                return xmPPServer;
            }

            Ini ini = new Ini(file);
            if (ini.containsKey("CLUSTER")) {
                Profile.Section clusterSection = ini.get("CLUSTER");
                if (clusterSection.containsKey("XMPP-SERVER-PRIMARY")) {
                    xmPPServer = clusterSection.get("XMPP-SERVER-PRIMARY");
                    return xmPPServer;
                }
            }
            return "";
        } catch (Exception e) {
            e.getMessage();
        }
        return xmPPServer;
    }

    /**
     * Fields stay at the model's defaults when the file or the CLUSTER section is missing; read
     * errors print a trace and return the partly filled model.
     */
    public CoralFileModel readConfigFile() {
        CoralFileModel coralFileModel = new CoralFileModel();
        try {
            File file = new File("/etc/default/coral");
            if (file.exists()) {
                Ini ini = new Ini(file);
                if (ini.containsKey("CLUSTER")) {
                    Profile.Section clusterSection = ini.get("CLUSTER");
                    // Fetch and set data from the INI file
                    coralFileModel.setPrimaryDomain(clusterSection.get("DOMAIN", "").trim());
                    coralFileModel.setSecondaryDomain(clusterSection.get("SECONDARY-DOMAIN", "").trim());
                    coralFileModel.setXmPPPrimaryDomain(clusterSection.get("XMPP-SERVER-PRIMARY", "").trim());
                    coralFileModel.setXmPPSecondaryDomain(clusterSection.get("XMPP-SERVER-SECONDARY", "").trim());
                    String tlsValue = clusterSection.get("TLS", "").trim();
                    coralFileModel.setEnableSsl(isTlsEnabled(tlsValue));

                    String sbcUsersPort = clusterSection.get("SBC_USERS_PORT", "").trim();
                    String sbcUsersPortTls = clusterSection.get("SBC_USERS_PORT_TLS", "").trim();
                    // With TLS set to "y" or "true" the TLS port is used, otherwise the plain one,
                    // e.g. TLS = N picks SBC_USERS_PORT.
                    if (coralFileModel.isEnableSsl()) {
                        coralFileModel.setServerPort(sbcUsersPortTls);
                    } else {
                        coralFileModel.setServerPort(sbcUsersPort);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return coralFileModel;
    }

    /**
     * Builds map settings from the MAP section. The URL falls back from MAP-URL to the CLUSTER
     * domain to the caller's IP. A zoom value that is not an integer throws NumberFormatException
     * into the outer catch, leaving that and later zoom fields unset.
     */
    public MapConfigModel mapConfiguration(HttpServletRequest request) {
        MapConfigModel mapConfigModel = new MapConfigModel();
        try {
            File file = new File("/etc/default/coral");
            if (file.exists()) {
                Ini ini = new Ini(file);
                String clientIp = request.getRemoteAddr();

                if (ini.containsKey("MAP")) {
                    Profile.Section mapSection = ini.get("MAP");
                    Profile.Section clusterSection = ini.get("CLUSTER");

                    //if the MAP url does not exist, then get the cluster domain
                    if(mapSection.get("MAP-URL") != null && !mapSection.get("MAP-URL").isEmpty()) {
                        mapConfigModel.setMapURL(mapSection.get("MAP-URL").trim());
                    } else if(clusterSection.get("DOMAIN") != null && !clusterSection.get("DOMAIN").isEmpty()) {
                        mapConfigModel.setMapURL(clusterSection.get("DOMAIN").trim());
                    } else {
                        mapConfigModel.setMapURL(clientIp);
                    }

                    String centerString = mapSection.get("MAP-CENTER", "").trim();
                    if (!centerString.isEmpty()) {

                        // "[12.5, 77.6]" becomes "12.5, 77.6" and then the pair 12.5 and 77.6; any
                        // other part count, e.g. three numbers, leaves the centre unset.
                        centerString = centerString.replace("[", "").replace("]", "");
                        String[] parts = centerString.split(",");
                        if (parts.length == 2) {
                            try {
                                double lat = Double.parseDouble(parts[0].trim());
                                double lng = Double.parseDouble(parts[1].trim());
                                mapConfigModel.setMapCenter(Arrays.asList(lat, lng));
                            } catch (NumberFormatException e) {
                                logger.error("Invalid MAP-CENTER format: " + centerString);
                            }
                        }
                    }
                    mapConfigModel.setMapDefaultZoom(mapSection.get("MAP-DEFAULT-ZOOM") != null
                            ? Integer.parseInt(mapSection.get("MAP-DEFAULT-ZOOM"))
                            : null);
                    mapConfigModel.setMapMinZoom(mapSection.get("MAP-MIN-ZOOM") != null
                            ? Integer.parseInt(mapSection.get("MAP-MIN-ZOOM"))
                            : null);
                    mapConfigModel.setMapMaxZoom(mapSection.get("MAP-MAX-ZOOM") != null
                            ? Integer.parseInt(mapSection.get("MAP-MAX-ZOOM"))
                            : null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapConfigModel;
    }

    /**
     * Accepts "Y" or "true" in any case; values like "yes" or "1" count as disabled.
     */
    private boolean isTlsEnabled(String tlsValue) {
        return "Y".equalsIgnoreCase(tlsValue) || "true".equalsIgnoreCase(tlsValue);
    }

    //SEND EVENT TO SUBSCRIBER
    public void sendNotifyToSubscriber(EventNotifyModel data) {
        // Same store-then-push steps as sendNotification, but failures are only logged and nothing
        // is returned.
        ObjectMapper obj = new ObjectMapper();

        try {
            EventNotify row = new EventNotify();
            row.setEventId(data.getEventId());

            if (data.getEventUUID() != null) {
                row.setEventUUID(data.getEventUUID());
            } else {
                row.setEventUUID(UUID.randomUUID().toString());
            }
            row.setEventMessage(data.getEventMessage());
            row.setEventSeverity(data.getEventSeverity());
            row.setEventEpoch(data.getEventEpoch());
            row.setEventSource(data.getEventSource());
            row.setEventDestination(data.getEventDestination());
            row.setReadByUser(data.getReadByUser());
            row.setEventData(obj.writeValueAsString(data.getEventData()));

            //SAVE EVENTS
            eventNotifyRepository.save(row);

            //SEND EVENTS
            Messaging.sendAlert(data);
            logger.info("Alert event send successfully to user:{} and data:{}", data.getEventDestination(), data.getEventData());

        } catch (Exception e) {
            e.printStackTrace();
            logger.error("Unable to send event to user:{},and error:{}", data.getEventDestination(), e.getMessage());
        }
    }

    /**
     * Sets a password by encrypted username without an old password or history check. With the
     * default flag only the username is decrypted and a fixed default password is set; otherwise
     * all three fields are decrypted and new must equal confirm. A null flag throws on unboxing
     * inside the first try and is reported as a decryption failure.
     */
    public RequestResponse updatePasswordForUsers(ChangePasswordModel data) {
        RequestResponse returnValue = new RequestResponse();


        if (data == null || data.getUsername() == null) {
            return errorResponse(returnValue, "Invalid input", "Username cannot be null");
        }

        try {
            if (!data.getDefaultPassword()) {
                if (data.getNewPassword() == null || data.getConfirmPassword() == null) {
                    return errorResponse(returnValue, "Invalid input", "newPassword and confirmPassword cannot be null");
                }
                decryptPasswordData(data);
            } else {
                data.setUsername(credential.decryptData(data.getUsername()));
            }
        } catch (Exception e) {
            return errorResponse(returnValue, "Decryption failed", "Unable to decrypt input fields", e);
        }

        Optional<User> userOptional = userRepository.findByUsername(data.getUsername());
        if (!userOptional.isPresent()) {
            return errorResponse(returnValue, "Unable to change password", "Wrong username or old password");
        }

        User user = userOptional.get();

        try {
            if (data.getDefaultPassword()) {
                updateUserPassword(user, "12345");
                return successResponse(returnValue, user, "Successfully set the default password");
            }

            if (data.getNewPassword().equals(data.getConfirmPassword())) {
                updateUserPassword(user, data.getNewPassword());
                return successResponse(returnValue, user, "Successfully changed your password");
            } else {
                return errorResponse(returnValue, "Unable to change password", "newPassword and confirmPassword must match");
            }
        } catch (Exception ex) {
            return errorResponse(returnValue, "Unable to change password", "Contact your administrator", ex);
        }
    }

    /**
     * Decrypts in place, so the request model holds plain values afterwards.
     */
    private void decryptPasswordData(ChangePasswordModel data) throws Exception {
        data.setUsername(credential.decryptData(data.getUsername()));
        data.setNewPassword(credential.decryptData(data.getNewPassword()));
        data.setConfirmPassword(credential.decryptData(data.getConfirmPassword()));
    }

    /**
     * Also clears the expired-credentials flag and sets failed attempts back to 0.
     */
    private void updateUserPassword(User user, String newPassword) {
        user.setPassword(bcryptEncoder.encode(newPassword));
        user.setLastPasswordChange(LocalDate.now());
        user.setCredentialsExpired(false);
        user.setFailedAttempts(0);
        user.setLastLogon(LocalDate.now());
        userRepository.save(user);
    }

    private RequestResponse successResponse(RequestResponse returnValue, User user, String message) {
        ReturnField field = new ReturnField();
        field.setId(user.getId());
        field.setDescription(user.getUsername());
        returnValue.setData(field);
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage(message);
        logger.info(message);
        return returnValue;
    }

    private RequestResponse errorResponse(RequestResponse returnValue, String message, String detail) {
        return errorResponse(returnValue, message, detail, null);
    }

    /**
     * Every error uses the ERROR status; the exception, when given, is logged with its stack
     * trace.
     */
    private RequestResponse errorResponse(RequestResponse returnValue, String message, String detail, Exception e) {
        returnValue.setStatus(Constants.Error.ERROR);
        returnValue.setMessage(message);
        returnValue.setMessageDetail(detail);
        if (e != null) {
            logger.error(message + ": " + e.getMessage(), e);
        } else {
            logger.error(message);
        }
        return returnValue;
    }

    /**
     * Clears the user's area and notifies the user; the area id is read before clearing so the
     * event can name the area, and an unknown area leaves the name empty. An unknown username
     * sends nothing yet still returns OK. The epoch is in seconds.
     */
    public RequestResponse deAttachedUser(String username, Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        Optional<User> user = userRepository.findByUsername(username);
        if (user.isPresent()) {
            String areaName = "";
            Integer areaId = user.get().getAreaId();
            user.get().setAreaId(null);
            userRepository.save(user.get());
            Optional<Area> areaData = areaId != null ? areaRepository.findById(areaId) : Optional.empty();
            if (areaData.isPresent()) {
                areaName = areaData.get().getName();
            }
            //ANNOUNCEMENT START
            EventNotifyModel eventData = new EventNotifyModel();
            long epoch = System.currentTimeMillis() / 1000;
            eventData.setReadByUser(false);
            eventData.setEventData("User Remove from area:" + areaName);
            eventData.setEventId(Constants.EventStatus.USER_ZONE_UPDATE_EVENT);
            eventData.setEventSeverity(1);
            eventData.setEventUUID(UUID.randomUUID().toString());
            eventData.setEventMessage("User remove from area");
            eventData.setEventEpoch(epoch);
            eventData.setEventSource(principal.getName());
            eventData.setEventDestination(username);
            sendNotifyToSubscriber(eventData);
            //ANNOUNCEMENT END
        }
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("User Remove from area Successfully");
        returnValue.setMessageDetail("User removed");
        return returnValue;
    }

    //TO GET LATITUDE AND LONGITUDE OF A USER
    public UserLocationModel getUserLocation(String username) {
        // Maps geoX to latitude and geoY to longitude; a failed lookup is logged and an empty
        // model is returned.
        UserLocationModel row = new UserLocationModel();
        try {
            Optional<UserCoordinate> userCoordinate = userCoordinateRepository.findByUsername(username);
            if (userCoordinate != null) {
                row.setLatitude(userCoordinate.get().getGeoX());
                row.setLongitude(userCoordinate.get().getGeoY());
            }
            return row;
        } catch (Exception ex) {
            logger.error("Unable to find user latitude and longitude:{}", ex.getMessage());
        }
        return row;
    }

    public void updateZone(String extension, String zone) {
        // An unknown extension leaves everything unchanged, without an error.
        Optional<Extension> extensionData = extensionRepository.findByExtension(extension);
        if (extensionData.isPresent()) {
            extensionData.get().setZone(zone);
            extensionRepository.save(extensionData.get());
        }

    }

    public String getColor(String username) {
        // Returns the colour of the user's department, or an empty string when no department is
        // found.
        String department = extensionSecondaryService.getDepartmentOfUser(username);
        if (StringUtils.hasText(department)) {
            return departmentService.getColor(department);
        }
        return "";
    }

    public List<Integer> getAssignedZone(String username) {
        // Parses the JSON zone list, e.g. "[3,7]" gives 3 and 7; a blank or malformed column
        // returns the immutable empty list.
        List<Integer> zones = new ArrayList<>();
        Optional<User> userData = userRepository.findByUsername(username);
        if (userData.isPresent() && StringUtils.hasLength(userData.get().getZoneId())) {
            ObjectMapper objectMapper = new ObjectMapper();

            try {
                //convert normal string to a list of integers
                zones = objectMapper.readValue(userData.get().getZoneId(), new TypeReference<List<Integer>>() {
                });
                return zones;
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return Collections.emptyList();
    }

    public List<ExtensionDepartmentModel> getAssociatedDepartment(String username, String department) {
        //GET ALL DEPARTMENT
        List<ExtensionDepartmentModel> addValue = new ArrayList<>();
        Set<String> uniqueDepartments = new HashSet<>();
        //GET DEFAULT DEPARTMENT
        List<Extension> getExtData = extensionRepository.findByExtensionTypeAndDepartment("ec", department);
        if (!getExtData.isEmpty()) {
            Extension firstExtension = getExtData.get(0);
            if (uniqueDepartments.add(firstExtension.getDepartment())) {
                ExtensionDepartmentModel defaultData = new ExtensionDepartmentModel();
                defaultData.setId(0);
                defaultData.setDepartment(firstExtension.getDepartment());
                defaultData.setExtensionType(firstExtension.getExtensionType());
                defaultData.setName(username);
                defaultData.setExtension(firstExtension.getExtension());
                defaultData.setColor(extensionsService.getColorOfDepartment(firstExtension.getDepartment()));
                Optional<Department> departmentOptional = departmentRepository.findByCode(firstExtension.getDepartment());
                if (departmentOptional.isPresent()) {
                    defaultData.setDepartmentDescription(departmentOptional.get().getDescription());
                }
                defaultData.setSerialNo(extensionsService.getSerialOfDepartment(firstExtension.getDepartment()));
                addValue.add(defaultData);
            }
        }

        //GET ALL THE LIST ASSOCIATED WITH USERNAME
        List<UserDepartment> userDepartmentList = userDepartmentRepository.findByUsername(username);
        //TRAVERSE OVER LIST
        for (UserDepartment row : userDepartmentList) {
            // The default department is skipped here because the first block already handled it.
            if (row.getDepartment().equals(department)) {
                //DO NOT ADD DEFAULT DEPARTMENT
            } else {
                //GET EXTENSION START
                List<Extension> extensionList = extensionRepository.findByExtensionTypeAndDepartment("ec", row.getDepartment());
                if (!extensionList.isEmpty() && uniqueDepartments.add(row.getDepartment())) {
                    Extension firstExtension = extensionList.get(0);
                    ExtensionDepartmentModel data = new ExtensionDepartmentModel();
                    data.setId(row.getId());
                    data.setDepartment(row.getDepartment());
                    data.setExtensionType(firstExtension.getExtensionType());
                    data.setName(username);
                    data.setExtension(firstExtension.getExtension());
                    //GET COLOR OF DEPARTMENT
                    data.setColor(extensionsService.getColorOfDepartment(row.getDepartment()));
                    //GET SERIAL NUMBER OF DEPARTMENT
                    data.setSerialNo(extensionsService.getSerialOfDepartment(row.getDepartment()));
                    //GET DESCRIPTION OF DEPARTMENT
                    Optional<Department> departmentOptional = departmentRepository.findByCode(row.getDepartment());
                    if (departmentOptional.isPresent()) {
                        data.setDepartmentDescription(departmentOptional.get().getDescription());
                    }
                    addValue.add(data);
                }
            }
        }
        // List.sort is stable, so entries with equal serial numbers keep the default-first
        // insertion order.
        addValue.sort(Comparator.comparingInt(ExtensionDepartmentModel::getSerialNo));
        return addValue;
    }

    //TO GET DESIGNATION ON THE BASIS OF USERNAME
    public String getDesignationByUsername(String username) {
        // Returns an empty string when the user, its contact number or the matching extension is
        // missing; a null contact number turns the Optional empty.
        return userRepository.findByUsername(username)
                .map(User::getContactNo)
                .flatMap(extensionRepository::findByExtension)
                .map(Extension::getDesignation)
                .orElse("");
    }

    //TO GET USERNAME FROM EXTENSION
    public String getUserByExtension(String extension) {
        // Several users may share a contact number; the first returned wins, and none gives an
        // empty string.
        List<User> userList = userRepository.findByContactNo(extension);
        if (!userList.isEmpty()) {
            return userList.get(0).getUsername();
        }
        return "";
    }

    //TO UPLOAD ANNOUNCEMENT FILE
    public void uploadAnnouncementFile(String extension, String filePath, Long epoch, String description, String createdBy) {
        // Stores only the metadata row; the file itself is not written here, and the user id field
        // holds the username resolved from the extension, possibly empty.
        try {
            FileUpload temp = new FileUpload();
            temp.setCreatedOn(epoch);
            temp.setCreatedBy(createdBy);
            temp.setFileDescription(description);
            temp.setFilePath(filePath);
            temp.setFileType("audio");
            temp.setGroupUpload(false);
            temp.setUserId(getUserByExtension(extension));
            temp.setFileName("Announcement Call");
            fileUploadRepository.save(temp);
        } catch (Exception e) {
            logger.error("Error while uploading file:{}", e.getMessage());
        }
    }

    /**
     * Prefers WSS-DOMAIN, replacing "$rlu" in it with the extension's RLU code when one exists;
     * otherwise derives the value from DOMAIN, and returns an empty string when neither works.
     */
    public String getWssDomain(String extension) {
        try {
            File file = new File("/etc/default/coral");

            if (!file.exists()) {
                logger.error("Configuration file not found: /etc/default/coral");
            } else {
                Ini ini = new Ini(file);
                if (ini.containsKey("CLUSTER")) {
                    Profile.Section clusterSection = ini.get("CLUSTER");

                    // Check for WSS-DOMAIN first
                    String wssDomain = clusterSection.get("WSS-DOMAIN", "").trim();
                    if (StringUtils.hasText(wssDomain)) {
                        logger.info("Returning WSS-DOMAIN: {}", wssDomain);
                        String rluCode = controlRluServerService.getRluCodeFinal(extension);
                        if (StringUtils.hasText(rluCode)) {
                            wssDomain = wssDomain.replace("$rlu", rluCode);
                        }
                        return wssDomain;
                    }

                    // If WSS-DOMAIN is not available, extract and modify the DOMAIN
                    String domain = clusterSection.get("DOMAIN", "").trim();
                    if (!domain.isEmpty()) {
                        // Splits on a literal dot: "sip.a.b" gives "wss.a.b", "a.b" gives
                        // "wss.a.b", while a single part or four parts fall through to an empty
                        // result.
                        String[] parts = domain.split("\\.");
                        if (parts.length == 3) {
                            // Replace the first part with "wss"
                            String modified = "wss." + parts[1] + "." + parts[2];
                            logger.info("Modified 3-part DOMAIN to WSS-DOMAIN: {}", modified);
                            return modified;
                        } else if (parts.length == 2) {
                            String modified = "wss." + domain;
                            logger.info("Modified 2-part DOMAIN to WSS-DOMAIN: {}", modified);
                            return modified;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error while finding WSS-DOMAIN: {}", e.getMessage(), e);
        }
        logger.error("No WSS-DOMAIN or valid DOMAIN found.");
        return "";
    }

    public Role getUsersRole(String role) {
        // Returns null for an unknown short code, which createUserAgent checks before building the
        // role JSON.
        return roleRepository.findByShortCode(role).orElse(null);
    }

    //TO CREATE DISPATCHER
    public void createDispatcherUser(String extensionNumber) {
        // Adds a dispatcher row for the extension number; this method makes no duplicate check.
        McxDispatcher mcxDispatcher = new McxDispatcher();
        mcxDispatcher.setExtensionNumber(extensionNumber);
        mcxDispatcher.setUserType("Dispatcher");
        mcxDispatcherRepository.save(mcxDispatcher);
    }

    /**
     * Deletes the extension numbered as the user's contact number. shouldDelete is true for a
     * blank type or normalUser, and the delete runs only when it is false, matching createUser,
     * which checks extensions only for non-normal users. Errors are logged and not rethrown.
     */
    private void deleteExtensionIfExistsByUserId(Integer userId) {
        try {
            Optional<User> userOptional = userRepository.findById(userId);
            if (userOptional.isPresent()) {
                User user = userOptional.get();
                String contactNo = user.getContactNo();
                String userType = user.getUserType();

                boolean shouldDelete = userType == null || userType.trim().isEmpty() || "normalUser".equalsIgnoreCase(userType);

                if (!shouldDelete) {
                    if (StringUtils.hasText(contactNo)) {
                        Optional<Extension> extOptional = extensionsRepository.findByExtension(contactNo);
                        if (extOptional.isPresent()) {
                            extensionsRepository.delete(extOptional.get());
                            logger.info("Deleted extension for contactNo: {} (userType: {})", contactNo, userType);
                        } else {
                            logger.info("No extension found for contactNo: {}", contactNo);
                        }
                    } else {
                        logger.info("User with id {} has no contact number to delete from extensions", userId);
                    }
                } else {
                    logger.info("Skipped deleting extension for userId: {} because userType is '{}'", userId, userType);
                }

            } else {
                logger.warn("User not found for id: {}", userId);
            }
        } catch (Exception e) {
            logger.error("Error deleting extension for userId: {}", userId, e);
        }
    }

    /**
     * Counts a failed sign-in of the named user (an unknown name counts nothing); a successful
     * sign-in sets the count back to 0.
     */
    public void countFailedAttempt(String username) {
        userRepository.findByUsername(username).ifPresent(user -> {
            // The stored count is unboxed and raised by one, e.g. 2 becomes 3, then saved.
            user.setFailedAttempts(user.getFailedAttempts() + 1);
            userRepository.save(user);
        });
    }

    /**
     * Verifies credentials through the AuthenticationManager, which throws on a bad password
     * before anything else runs, then loads the user details. A user without a security UUID gets
     * a random one written by username, and the details are reloaded so the returned object
     * carries it. The work runs under the users transaction manager.
     */
    @Transactional(transactionManager = "usersTransactionManager")
    public UserInfo authenticate(UsernamePasswordAuthenticationToken jwtRequest) {
        authenticationManager.authenticate(jwtRequest);
        UserInfo userDetails = jwtUserDetailConfiguration.loadUserByUsername(jwtRequest.getName());

        // A null result is turned into BadCredentialsException naming the user.
        if (userDetails == null) {
            throw new BadCredentialsException("Authentication failed for user: " + jwtRequest.getName());
        }

        if (!StringUtils.hasText(userDetails.getUuidSecurity())) {
            String uuidSecurity = UUID.randomUUID().toString();
            userRepository.updateUuidByUsername(uuidSecurity, userDetails.getUsername());
            userDetails = jwtUserDetailConfiguration.loadUserByUsername(jwtRequest.getName());
        }
        return userDetails;
    }


}
