/*
 * Exposes create, list and delete endpoints for user statuses under /api/v2/userStatus, all as
 * POST. Create and delete go through UserStatusService, while listing uses ViewUserStatusService
 * and passes only the caller's name from Authentication. Every handler returns the service's
 * RequestResponse unchanged, with 200 when its status equals Constants.Error.OK and 400 otherwise.
 */
package com.welrozo.service.uc.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.uc.model.StatusModel;
import com.welrozo.service.uc.service.UserStatusService;
import com.welrozo.service.uc.service.ViewUserStatusService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userStatus")
@RestController
public class UserStatusController {
    
    /**
     * Handles create and delete; listing is served by the separate view service below.
     */
    @Autowired
    UserStatusService service;

    @Autowired
    ViewUserStatusService viewUserStatusService;
    
    /**
     * Despite the method name, this handler creates a status from the posted StatusModel and
     * returns whatever body the service builds.
     */
    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> getAllMessage(@RequestBody StatusModel data) {

        // saving userStatus
        RequestResponse returnValue = service.createStatus(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no request body; the only input passed on is authentication.getName().
     */
    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getDropDown(
         Authentication authentication) {
        RequestResponse returnValue = viewUserStatusService.getAll(authentication.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // A non-OK status from the service becomes 400, with the service's message kept in the
        // body.
        RequestResponse returnValue = service.delete(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
