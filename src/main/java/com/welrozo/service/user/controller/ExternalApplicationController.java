/*
 * Exposes POST endpoints under /api/v2/extApplication that create, delete, list and update
 * external applications, each by one call to ExternalApplicationService. Each handler passes its
 * bound request body to the service. Create and update also pass the authenticated Principal. The
 * controller then turns the returned RequestResponse into HTTP: status Constants.Error.OK gives
 * 200, and any other status gives 400 with the same body. It keeps no state of its own beyond the
 * injected beans.
 */
package com.welrozo.service.user.controller;

import com.welrozo.db.users.main.repository.UserRoleRepository;
import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.user.model.ExternalApplicationModel;
import com.welrozo.service.user.service.ExternalApplicationService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @apiNote REST API to manage external applications.
 */
@RequestMapping("/api/v2/extApplication")
@RestController
public class ExternalApplicationController {

  /**
   * Injected by Spring field injection; every handler here goes through this bean, so the
   * controller cannot serve any request without it.
   */
  @Autowired
  ExternalApplicationService externalApplicationService;

  @Autowired
  UserRoleRepository userRoleRepository;

  /**
   * @apiNote REST API to create external application.
   */
  @PostMapping(path = {"/create"})
  public ResponseEntity<RequestResponse> create(@RequestBody ExternalApplicationModel data,
      Principal principal) {
    RequestResponse returnValue = externalApplicationService.createNewApplication(data, principal);
    // Only an exact OK status counts as success; every other status, whatever its kind, comes back
    // as 400, so callers must read the body's status to tell failures apart.
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to delete External Application based on ID.
   */
  @PostMapping(path = {"/delete"})
  public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
    RequestResponse returnValue = externalApplicationService.deleteData(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * Listing takes no body and no Principal, so nothing about the request or the caller is passed
   * to the service.
   */
  @PostMapping(path = {"/listAll"})
  public ResponseEntity<RequestResponse> getAll() {
    RequestResponse returnValue = externalApplicationService.getAll();
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to update External Application.
   */
  @PostMapping(path = {"/update"})
  public ResponseEntity<RequestResponse> updateData(@RequestBody ExternalApplicationModel data,
      Principal principal) {
    RequestResponse returnValue = externalApplicationService.updateData(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

}
