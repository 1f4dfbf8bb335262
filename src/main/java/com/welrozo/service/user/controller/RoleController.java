/*
 * Serves POST endpoints under /api/v2/role that create, fetch, update, delete, list and filter
 * roles through RoleService. Create and update also forward the authenticated Principal. Delete
 * takes its id wrapped in an InputIdModel body, while lookup takes it from the path. The two list
 * endpoints differ in input: /dropdownList takes none, and /list takes a SearchRequest. Each
 * handler returns the service's RequestResponse with 200 when its status equals Constants.Error.OK
 * and 400 for any other status.
 */
package com.welrozo.service.user.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.model.RoleModel;
import com.welrozo.service.user.service.RoleService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @apiNote REST API to manage roles.
 */
@RequestMapping("/api/v2/role")
@RestController
public class RoleController {

  /**
   * Private field injection. The controller keeps no other state, so concurrent requests share
   * only this service bean.
   */
  @Autowired
  private RoleService roleService;

  /**
   * @apiNote REST API to create new role.
   */
  @PostMapping(path = {"/create"})
  public ResponseEntity<RequestResponse> addRole(@RequestBody RoleModel data,
      Principal principal) {
    RequestResponse returnValue = roleService.createRole(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to return role record based on ID.
   */
  @PostMapping(path = {"/{id}"})
  public ResponseEntity<RequestResponse> getRoleById(@PathVariable("id") final int id) {
    // Literal paths such as /list or /create win over this pattern, so only other single segments
    // reach here, and they must convert to int.
    RequestResponse returnValue = roleService.getById(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to update role.
   */
  @PostMapping(path = {"/update"})
  public ResponseEntity<RequestResponse> updateRole(@RequestBody RoleModel data,
      Principal principal) {
    RequestResponse returnValue = roleService.updateRole(data, principal);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to delete role.
   */
  @PostMapping(path = {"/delete"})
  public ResponseEntity<RequestResponse> deleteRole(@RequestBody InputIdModel id) {
    // Delete reads the id from a JSON body, unlike getRoleById which takes it from the path, so
    // clients must send an InputIdModel.
    RequestResponse returnValue = roleService.deleteRole(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to return role record.
   */
  @PostMapping(path = {"/dropdownList"})
  public ResponseEntity<RequestResponse> getAll() {
    RequestResponse returnValue = roleService.getAll();
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to return role record based on filter.
   */
  @PostMapping(path = {"/list"})
  public ResponseEntity<RequestResponse> getUserByFilter(
      @RequestBody SearchRequest searchRequest) {
    // Returns roles: the request goes to RoleService.getRoleByFilter with the SearchRequest
    // unchanged.
    RequestResponse returnValue = roleService.getRoleByFilter(searchRequest);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }
}
