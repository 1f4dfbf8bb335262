/*
 * Builds the answers for sign-in and token refresh for a principal that is already authenticated.
 * getUserLoginResponse finds the user and takes its limits from the first password-configuration
 * row, falling back to Constants. It then runs the refusal checks in a fixed order, and only if
 * all of them pass does it call loginResponse. loginResponse saves the sign-in state, issues the
 * tokens and gathers extension, department, file and map data into one response model.
 * refreshToken reissues only the access token, and every refusal goes through refuse.
 */
package com.welrozo.service.user.service;

import com.welrozo.db.telephony.pbx.entity.Extension;
import com.welrozo.db.telephony.pbx.repository.ExtensionsRepository;
import com.welrozo.db.users.main.entity.PasswordConfig;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.PasswordConfigRepository;
import com.welrozo.db.users.main.repository.UserRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.JwtUtil;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;
import com.welrozo.service.pbx.extension.model.ExtensionDepartmentModel;
import com.welrozo.service.pbx.extension.service.ExtensionSecondaryService;
import com.welrozo.service.pbx.extension.service.ExtensionsService;
import com.welrozo.service.pbx.fileConfiguration.sipPhoneConfiguration.service.SipPhoneButtonService;
import com.welrozo.service.user.model.AuthenticationRequestResponseModel;
import com.welrozo.service.user.model.CoralFileModel;
import com.welrozo.service.user.model.MapConfigModel;

import java.security.Principal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Sign-in answers. The security chain has already checked the user's name and password when
 * these methods run; they check the account state, then issue the JWT tokens (signed with the
 * user's uuidSecurity, carrying the role short codes as the "roles" claim) and the user's
 * session data.
 */
@Service
public class UserAuthenticationService {

    /**
     * Logs refusals at warn, unexpected failures at error and successful sign-ins or refreshes at
     * info.
     */
    private static final Logger logger = LogManager.getLogger(UserAuthenticationService.class);

    /**
     * The password that createUser and updatePasswordForUsers set when a default password is asked
     * for, and that createUserAgent sets for each agent of a range.
     */
    private static final String DEFAULT_PASSWORD = "12345";

    @Autowired
    private UserRepository userRepository;

    /**
     * Read only through getPasswordConfig.
     */
    @Autowired
    private PasswordConfigRepository passwordConfigRepository;

    /**
     * Used here only to test whether the stored hash matches DEFAULT_PASSWORD, not to check the
     * submitted password.
     */
    @Autowired
    private PasswordEncoder bcryptEncoder;

    /**
     * Issues access tokens that carry roles and refresh tokens that carry none, both keyed by the
     * user's uuidSecurity.
     */
    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    private UserService userService;

    @Autowired
    private UserRoleService userRoleService;

    @Autowired
    private UserRoleMenuService userRoleMenuService;

    @Autowired
    private UserMenuService userMenuService;

    @Autowired
    private ExternalApplicationService externalApplicationService;

    @Autowired
    private ExtensionsRepository extensionsRepository;

    @Autowired
    private ExtensionSecondaryService extensionSecondaryService;

    /**
     * Maps an extension to an RLU code, then maps that code to an IP.
     */
    @Autowired
    private ControlRluServerService controlRluServerService;

    @Autowired
    private ExtensionsService extensionsService;

    @Autowired
    private SipPhoneButtonService sipPhoneButtonService;

    /**
     * Answers /loginData for the user the security chain authenticated: refuses a disabled,
     * locked or expired account, one past the failed-attempt limit and one not used for longer
     * than the allowed days; otherwise records the sign-in and returns the tokens and the user's
     * data. Thresholds come from the m_pwdconfig row when there is one, else from Constants.
     */
    public RequestResponse getUserLoginResponse(Principal principal, HttpServletRequest request) {
        RequestResponse returnValue = new RequestResponse();
        // The principal's name is the username; a missing user gets the same answer as a wrong
        // password.
        Optional<User> userOptional = userRepository.findByUsername(principal.getName());
        if (!userOptional.isPresent()) {
            return refuse(returnValue, Constants.Error.INCORRECT_CREDENTIALS, "wrong username or password");
        }
        User user = userOptional.get();

        // config is null when the table is empty, and each limit falls back on its own: a row with
        // maxAttempt 3 but a null lastLogin gives 3 attempts and Constants.MAX_LOGGED_ON_DAYS.
        PasswordConfig config = getPasswordConfig();
        int maxAttempts = (config != null && config.getMaxAttempt() != null) ? config.getMaxAttempt() : Constants.MAX_FAILED_ATTEMPTS;
        int maxLoggedOnDays = (config != null && config.getLastLogin() != null) ? config.getLastLogin() : Constants.MAX_LOGGED_ON_DAYS;
        int maxPasswordDays = (config != null && config.getExpiredCredential() != null) ? config.getExpiredCredential() : Constants.MAX_CHANGE_PASSWORD_DAYS;

        // A null enabled value passes; only an explicit 0 refuses. When several conditions apply,
        // the first failing check in this order decides the status returned.
        if (user.getEnabled() != null && user.getEnabled() == 0) {
            return refuse(returnValue, Constants.Error.ACCOUNT_NOT_ENABLED, "account is not enabled");
        }
        if (Boolean.TRUE.equals(user.getAccountLocked())) {
            return refuse(returnValue, Constants.Error.ACCOUNT_BLOCKED, "account is locked");
        }
        if (Boolean.TRUE.equals(user.getAccountExpired())) {
            return refuse(returnValue, Constants.Error.ACCOUNT_EXPIRED, "account has expired");
        }
        // The check is inclusive: with a limit of 5, a user at 5 failed attempts is refused. A
        // null count passes.
        if (user.getFailedAttempts() != null && user.getFailedAttempts() >= maxAttempts) {
            return refuse(returnValue, Constants.Error.TOO_MANY_FAILED_ATTEMPTS, "too many failed attempts");
        }
        // With a limit of 30 days, a last logon 31 days ago plus 30 gives yesterday, which is
        // before today, so the sign-in is refused. Exactly 30 days ago gives today, which passes.
        // A user who has never logged on passes.
        if (user.getLastLogon() != null && user.getLastLogon().plusDays(maxLoggedOnDays).isBefore(LocalDate.now())) {
            return refuse(returnValue, Constants.Error.TOO_MANY_DAYS, "account not used for more than " + maxLoggedOnDays + " days");
        }

        // Any exception from loginResponse becomes UNKNOWN_ERROR, even one thrown after the user
        // row was already saved with the new sign-in state.
        try {
            return loginResponse(returnValue, user, config, maxPasswordDays, request);
        } catch (Exception e) {
            returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
            returnValue.setMessage("Login Failed");
            returnValue.setMessageDetail("Contact With Administrator");
            logger.error("Unable to sign in user {}", user.getUsername(), e);
            return returnValue;
        }
    }

    /**
     * Records the sign-in (failed attempts reset, last logon date and address) and builds the
     * answer with the tokens.
     */
    private RequestResponse loginResponse(RequestResponse returnValue, User user, PasswordConfig config, int maxPasswordDays,
            HttpServletRequest request) {
        // An expired password does not refuse the sign-in; it is only flagged in the answer. A
        // change made exactly maxPasswordDays ago does not yet require a new password.
        boolean requiredChangePassword = Boolean.TRUE.equals(user.getCredentialsExpired())
                || (user.getLastPasswordChange() != null && user.getLastPasswordChange().plusDays(maxPasswordDays).isBefore(LocalDate.now()));

        // Tokens are signed with uuidSecurity, so a user without one gets one now.
        if (!StringUtils.hasText(user.getUuidSecurity())) {
            // This happens before the save, so the stored value is the same one that signs the
            // tokens below, and a later refreshToken can find it.
            user.setUuidSecurity(UUID.randomUUID().toString());
        }
        // A successful sign-in clears the failed-attempt count that the check in
        // getUserLoginResponse compares against.
        user.setFailedAttempts(0);
        user.setLastLogon(LocalDate.now());
        user.setLastLogOnIP(HttpUtils.getRequestIp(request));
        userRepository.save(user);

        String username = user.getUsername();
        // The same role list goes into the token's claim and into the response data.
        List<String> roles = userRoleMenuService.rolesOfParticularUser(username);
        String token = jwtUtil.generateToken(username, roles, user.getUuidSecurity());
        // The refresh token carries no roles, so refreshToken reads them again when it issues a
        // new access token.
        String refreshToken = jwtUtil.generateRefreshToken(username, user.getUuidSecurity());

        // The user's extension is the contact number; the extension data stays empty without one.
        String extension = user.getContactNo();
        // Without a contact number these values stay null and departmentList stays empty in the
        // response.
        String extensionName = null;
        String designation = null;
        String rluCode = null;
        String rluIp = null;
        String sipPassword = null;
        String department = null;
        String zone = null;
        String ecExtension = null;
        List<ExtensionDepartmentModel> departmentList = new ArrayList<>();
        if (StringUtils.hasText(extension)) {
            // Only the extension name depends on a matching extension row; the lookups after it
            // run whether or not the row exists.
            Optional<Extension> extensionData = extensionsRepository.findByExtension(extension);
            if (extensionData.isPresent()) {
                extensionName = extensionData.get().getName();
            }
            designation = userService.getDesignationByUsername(username);
            rluCode = controlRluServerService.getRluCodeFinal(extension);
            // Depends on the code resolved on the line above, so the two calls must stay in this
            // order.
            rluIp = controlRluServerService.getRluIP(rluCode);
            sipPassword = extensionSecondaryService.getSipPassword(extension);
            department = extensionSecondaryService.getDepartmentOfUser(username);
            zone = extensionSecondaryService.getZoneOfUser(username);
            // The associated departments and the EC extension are looked up only when the user has
            // a department.
            if (StringUtils.hasText(department)) {
                departmentList = userService.getAssociatedDepartment(username, department);
                ecExtension = extensionsService.getEcExtensionByGroupName(department);
            }
        }

        // The configuration file and the map settings are read again on every sign-in.
        CoralFileModel coralFile = userService.readConfigFile();
        MapConfigModel mapConfig = userService.mapConfiguration(request);

        // The model is built positionally, so any argument must match its position in the
        // constructor. The display name falls back to the description when there is no extension
        // name. The password-complexity and idle-timeout values are null without a config row. The
        // bcrypt match tells the client whether the user still has the default password.
        AuthenticationRequestResponseModel data = new AuthenticationRequestResponseModel(token, refreshToken,
                StringUtils.hasText(extensionName) ? extensionName : user.getDescription(), user.getDescription(),
                user.getId(), username, extensionName, extension, designation, rluCode, rluIp, sipPassword,
                null, department, zone, ecExtension, roles, userMenuService.getUserActiveMenu(), requiredChangePassword,
                user.getStatus(), userRoleService.roleIdOfParticularUser(username),
                bcryptEncoder.matches(DEFAULT_PASSWORD, user.getPassword()),
                config != null ? config.getPwdComplication() : null, config != null ? config.getIdealTimeout() : null,
                externalApplicationService.applicationListByRole(username),
                sipPhoneButtonService.getSipPhoneButtonConfiguration().getData(), false,
                user.getRingAnswerCount(), user.getPublicEmergencyNumber(), user.getBroadcastNumber(),
                coralFile.getPrimaryDomain(), coralFile.isEnableSsl(), coralFile.getSecondaryDomain(),
                coralFile.getXmPPPrimaryDomain(), coralFile.getXmPPSecondaryDomain(), coralFile.getServerPort(),
                false, false, false, false, false, false, false, false, departmentList, null,
                userService.getWssDomain(extension), mapConfig.getMapURL(), mapConfig.getMapCenter(),
                mapConfig.getMapDefaultZoom(), mapConfig.getMapMinZoom(), mapConfig.getMapMaxZoom());

        // The success status is set only after every lookup above has returned without throwing.
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Login Successful");
        returnValue.setData(data);
        logger.info("User logged in: {}", username);
        return returnValue;
    }

    /**
     * Answers /refreshToken for the user the security chain authenticated with a refresh token:
     * a new access token only.
     */
    public RequestResponse refreshToken(Principal principal) {
        RequestResponse returnValue = new RequestResponse();
        Optional<User> userOptional = userRepository.findByUsername(principal.getName());
        // Refresh is refused when the user no longer exists or has no uuidSecurity; without one,
        // no token could be signed.
        if (!userOptional.isPresent() || !StringUtils.hasText(userOptional.get().getUuidSecurity())) {
            return refuse(returnValue, Constants.Error.INCORRECT_CREDENTIALS, "unknown user");
        }
        User user = userOptional.get();
        // Roles are read again, so role changes made since sign-in reach the new access token.
        String token = jwtUtil.generateToken(user.getUsername(), userRoleMenuService.rolesOfParticularUser(user.getUsername()),
                user.getUuidSecurity());
        returnValue.setStatus(Constants.Error.OK);
        returnValue.setMessage("Token Refreshed");
        // The single-argument model carries only the new access token.
        returnValue.setData(new AuthenticationRequestResponseModel(token));
        logger.info("Token refreshed for user: {}", user.getUsername());
        return returnValue;
    }

    /**
     * Returns the first element of findAll, or null for an empty table, which callers treat as
     * "use the Constants defaults".
     */
    private PasswordConfig getPasswordConfig() {
        List<PasswordConfig> config = passwordConfigRepository.findAll();
        return config.isEmpty() ? null : config.get(0);
    }

    /**
     * Fills the caller's RequestResponse in place with a "Login Failed" message, even when called
     * from refreshToken, and logs the detail without the username.
     */
    private RequestResponse refuse(RequestResponse returnValue, Constants.Error status, String detail) {
        returnValue.setStatus(status);
        returnValue.setMessage("Login Failed");
        returnValue.setMessageDetail(detail);
        logger.warn("Login refused: {}", detail);
        return returnValue;
    }
}
