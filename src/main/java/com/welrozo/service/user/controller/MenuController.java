/*
 * Routes POST requests under /api/v2/menu to MenuService for creating, reading, updating,
 * deleting, filtering and bulk-updating menu records. Handlers that work on one record take an
 * integer id from the path, and the others take a JSON body. Each returns the service's
 * RequestResponse as 200 when its status equals Constants.Error.OK and as 400 otherwise. No
 * handler takes a Principal, so this controller passes no caller identity to the service.
 */
package com.welrozo.service.user.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.user.model.MenuModel;
import com.welrozo.service.user.model.MenuUpdateModel;
import com.welrozo.service.user.service.MenuService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @apiNote REST API to manage Menu list data.
 */
@RequestMapping("/api/v2/menu")
@RestController
public class MenuController {

  /**
   * This is the only collaborator; every result, including error statuses and messages, comes from
   * this service unchanged.
   */
  @Autowired
  private MenuService menuService;

  /**
   * @apiNote REST API to add Menu.
   */
  @PostMapping(path = {"/create"})
  public ResponseEntity<RequestResponse> addMenu(@RequestBody MenuModel data) {

    RequestResponse returnValue = menuService.createMenu(data);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to get menu record based on ID.
   */
  @PostMapping(path = {"/{id}"})
  public ResponseEntity<RequestResponse> getMenuById(@PathVariable("id") final int id) {
    // Spring prefers literal path segments, so /create, /list and /updateMenu reach their own
    // handlers instead of being read as an id here. A segment that does not convert to int fails
    // before this method runs.
    RequestResponse returnValue = menuService.getMenuById(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to update menu record.
   */
  @PostMapping(path = {"/update/{id}"})
  public ResponseEntity<RequestResponse> updateMenu(@RequestBody MenuModel data,
      @PathVariable("id") final int id) {
    // The path id and the body are passed as separate arguments, id first, matching the parameter
    // order of MenuService.updateMenu.
    RequestResponse returnValue = menuService.updateMenu(id, data);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to delete menu record based on ID.
   */
  @PostMapping(path = {"/delete/{id}"})
  public ResponseEntity<RequestResponse> deleteMenu(@PathVariable("id") final int id) {
    RequestResponse returnValue = menuService.deleteMenu(id);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to return all the record of menu based on filter.
   */
  @PostMapping(path = {"/list"})
  public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
    // The SearchRequest is forwarded unchanged, and paging and filtering are left entirely to the
    // service.
    RequestResponse returnValue = menuService.getAllByFilter(searchRequest);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

  /**
   * @apiNote REST API to update module menus.
   */
  @PostMapping(path = {"/updateMenu"})
  public ResponseEntity<RequestResponse> updateMenuById(
      @RequestBody MenuUpdateModel data) {
    // Unlike /update/{id}, this takes a MenuUpdateModel and no path id, so everything that
    // identifies the menus to change must travel in the body.
    RequestResponse returnValue = menuService.updateMenuById(data);
    if (returnValue.getStatus().equals(Constants.Error.OK)) {
      return ResponseEntity.ok(returnValue);
    }
    return new ResponseEntity<RequestResponse>(returnValue,
        HttpStatus.BAD_REQUEST);
  }

}
