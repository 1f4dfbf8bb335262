/*
 * Handles POST requests under /api/v2/user for registration, lookup, update, deletion, filtered
 * and dropdown listings, password changes, API-key creation, notifications and login data. Token
 * refresh and login data go to UserAuthenticationService, and everything else goes to UserService.
 * Every handler maps the returned RequestResponse to 200 when its status equals Constants.Error.OK
 * and to 400 otherwise. /refresh-subscriber-data is the exception in how it builds that response:
 * it creates it itself, based on whether the service call throws. Handlers that act for the caller
 * forward the injected Principal, so identity comes from the security context rather than from the
 * body. A static helper reads a cluster key from an INI file on disk.
 */
package com.welrozo.service.user.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.EventNotifyModel;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.model.ChangePasswordModel;
import com.welrozo.service.user.model.UserAccessModel;
import com.welrozo.service.user.model.UserModel;
import com.welrozo.service.user.model.UserMultipleUpdateModel;
import com.welrozo.service.user.service.UserAuthenticationService;
import com.welrozo.service.user.service.UserService;

import java.io.File;
import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.Profile;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @apiNote Rest api for user.
 */
@RequestMapping("/api/v2/user")
@RestController
public class UserController {

  /**
   * Used only by refreshSubscriberData, to log the failures it turns into an error response.
   */
  private static final Logger logger = LogManager.getLogger(UserController.class);

  @Autowired
  private UserService userService;

  /**
   * Kept separate from userService; only /refreshToken and /loginData go through it.
   */
  @Autowired
  private UserAuthenticationService userAuthenticationService;

  /**
   * @apiNote REST API to create new user.
   */
  @PostMapping(path = {"/register"})
  public ResponseEntity<RequestResponse> registerUser(@RequestBody UserModel data,
      Principal principal) {
    // The Principal is forwarded with the body, so the service receives the registering caller's
    // identity alongside the new user's data.
    RequestResponse returnValue = userService.createUser(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/refreshToken"})
  public ResponseEntity<RequestResponse> refreshToken(Principal principal) {
    // No body is read; the token is refreshed from the authenticated Principal alone.
    RequestResponse returnValue = userAuthenticationService.refreshToken(principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }


  /**
   * @apiNote REST API to get user record based on ID.
   */
  @PostMapping(path = {"/{id}"})
  public ResponseEntity<RequestResponse> getUserById(@PathVariable("id") final int id) {
    // Literal routes such as /register, /list and /update are matched before this pattern, so only
    // other single segments reach it, and those must parse as int.
    RequestResponse returnValue = userService.getUserById(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }


  /**
   * @apiNote REST API to update user.
   */
  @PostMapping(path = {"/update"})
  public ResponseEntity<RequestResponse> updateUser(
      @RequestBody UserModel data, Principal principal) {
    RequestResponse returnValue = userService.updateUser(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to delete user based on ID.
   */
  @PostMapping(path = {"/delete"})
  public ResponseEntity<RequestResponse> deleteUser(@RequestBody InputIdModel id) {
    RequestResponse returnValue = userService.deleteUser(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to return all the records of the user based on filter.
   */
  @PostMapping(path = {"/list"})
  public ResponseEntity<RequestResponse> getUserByFilter(
      @RequestBody SearchRequest searchRequest, Principal principal) {
    // Unlike the role and menu filters, user filtering also receives the Principal, so the
    // caller's identity reaches the filtering logic.
    RequestResponse returnValue = userService.getUserByFilter(searchRequest, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to change the password of the logged-in user.
   */

  @PostMapping(path = {"/changePassword"})
  public ResponseEntity<RequestResponse> changePassword(
      @RequestBody ChangePasswordModel data, Principal userData) {
    // The Principal is passed with the request body. Compare /updatePassword below, which calls
    // updatePasswordForUsers with the body alone.
    RequestResponse returnValue = userService.updatePassword(data, userData);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to return list of user's.
   */
  @PostMapping(path = {"/dropdownList"})
  public ResponseEntity<RequestResponse> getUsersDropdownList() {
    RequestResponse returnValue = userService.getUsersDropdownList();
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to update multiple fields of user.
   */
  @PostMapping(path = {"/multiUpdate/user"})
  public ResponseEntity<RequestResponse> updateMultipleUser(
      @RequestBody UserMultipleUpdateModel data, Principal principal) {
    // Two handlers share the name updateMultipleUser, and Spring routes by path. This one serves
    // /multiUpdate/user with a body; the other serves /removeArea/{username}.
    RequestResponse returnValue = userService.updateMultipleUser(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/createAPIKey"})
  public ResponseEntity<RequestResponse> createAPIKey(Principal principal) {
    // Takes nothing but the Principal, so the key is created for the authenticated caller's
    // identity as the service resolves it.
    RequestResponse returnValue = userService.createAPIKey(principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/ucUsersList"})
  public ResponseEntity<RequestResponse> getAllUCUsers() {
    RequestResponse returnValue = userService.getAllUCUsers();
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/updateByUsername"})
  public ResponseEntity<RequestResponse> updateUserAgentProp(
      @RequestBody UserModel data, Principal principal) {
    // Forwards the body and Principal to UserService.updateByUsername; no path value selects the
    // user, so the service decides which record changes.
    RequestResponse returnValue = userService.updateByUsername(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/username/{username}"})
  public ResponseEntity<RequestResponse> getUserByUserName(
      @PathVariable("username") final String id) {
    // The username path variable is bound to a parameter called id and passed as a String, so no
    // numeric conversion applies, unlike /{id}. Having two segments, /username/x never collides
    // with /{id}.
    RequestResponse returnValue = userService.getUserByUsername(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/engineerUsersList"})
  public ResponseEntity<RequestResponse> getAllEngineerUsers() {
    RequestResponse returnValue = userService.getEngineerUser();
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to send an event notification.
   */
  @PostMapping(path = {"/sendNotification"})
  public ResponseEntity<RequestResponse> eventSend(
      @RequestBody EventNotifyModel data) {
    // No Principal is taken here, so this controller attaches no caller identity to the
    // notification request.
    RequestResponse returnValue = userService.sendNotification(data);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to send an access control notification to a user.
   */
  @PostMapping(path = {"/accessControl"})
  public ResponseEntity<RequestResponse> eventSendToUser(
      @RequestBody UserAccessModel data, Principal principal) {
    // Unlike /sendNotification, this forwards the Principal together with the UserAccessModel.
    RequestResponse returnValue = userService.sendUserNotifyToUser(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/updatePassword"})
  public ResponseEntity<RequestResponse> changePassword(
      @RequestBody ChangePasswordModel data) {
    // Overloads changePassword. This variant takes no Principal and hands the whole
    // ChangePasswordModel to updatePasswordForUsers.
    RequestResponse returnValue = userService.updatePasswordForUsers(data);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  @PostMapping(path = {"/removeArea/{username}"})
  public ResponseEntity<RequestResponse> updateMultipleUser(
      @PathVariable("username") final String id,
      Principal principal) {
    // The username from the path, kept as a String, and the caller's Principal both go to
    // deAttachedUser.
    RequestResponse returnValue = userService.deAttachedUser(id, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * Not mapped to any route. Reads the CLUSTER-KEY entry from the CLUSTER section of an INI file
   * at a fixed path and returns it. It returns an empty string when the file does not exist, when
   * the section or key is absent, or when reading throws.
   */
  public static String getClusterKey() {
    String coralFilePath = "/etc/default/coral";
    String clusterKey = "";
    try {
      File file = new File(coralFilePath);
      if (!file.exists()) {
        return clusterKey;
      }
      // Ini parses the whole file at once; a malformed or unreadable file throws and falls through
      // to the catch, which leaves the empty default.
      Ini ini = new Ini(file);
      if (!ini.containsKey("CLUSTER")) {
        return clusterKey;
      }
      Profile.Section clusterSection = ini.get("CLUSTER");
      if (clusterSection.containsKey("CLUSTER-KEY")) {
        clusterKey = clusterSection.get("CLUSTER-KEY");
      } else {
        return "";
      }

      return clusterKey;
    } catch (Exception e) {
      e.getMessage();
    }
    return clusterKey;
  }

  @PostMapping(path = {"/loginData"})
  public ResponseEntity<RequestResponse> loginUser(Principal principal,
      HttpServletRequest request) throws Exception {
    // The method declares throws Exception, so errors from getUserLoginResponse are not turned
    // into a 400 here and propagate to Spring's exception handling instead. The HttpServletRequest
    // is passed through alongside the Principal.
    RequestResponse returnValue = userAuthenticationService.getUserLoginResponse(principal,
        request);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }


  /**
   * @apiNote REST API to regenerate SIP credentials and refresh subscriber data.
   */
  @PostMapping(path = {"/refresh-subscriber-data"})
  public ResponseEntity<RequestResponse> refreshSubscriberData() {
    // Built here because regenerateSIPCredentials returns nothing. Success means the call returned
    // without throwing; any exception becomes UNKNOWN_ERROR, which the check below maps to 400.
    RequestResponse returnValue = new RequestResponse();
    try {
      this.userService.regenerateSIPCredentials();
      returnValue.setStatus(Constants.Error.OK);
      returnValue.setMessage("Subscriber data refreshed successfully.");
    } catch (Exception e) {
      // Only the exception message is logged, not the stack trace.
      logger.error("Error refreshing subscriber data: {}", e.getMessage());
      returnValue.setStatus(Constants.Error.UNKNOWN_ERROR);
      returnValue.setMessage("Failed to refresh subscriber data.");
    }
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
            HttpStatus.BAD_REQUEST);
  }
}
