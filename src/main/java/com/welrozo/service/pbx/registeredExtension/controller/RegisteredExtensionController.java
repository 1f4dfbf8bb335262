/*
 * Exposes two POST endpoints under the registered-extension API path. Both hand the work to
 * RegisteredExtensionService and wrap its RequestResponse in an HTTP response. Each handler checks
 * the returned status: Constants.Error.OK becomes 200 with the body, and any other status becomes
 * 400 with the same body. Neither endpoint reads a request body, and the list endpoint takes its
 * group id only from the path.
 */
package com.welrozo.service.pbx.registeredExtension.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.registeredExtension.service.RegisteredExtensionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/registeredExtension")
@RestController
public class RegisteredExtensionController {

    @Autowired
    RegisteredExtensionService registeredExtensionService;

    @PostMapping(value = "/list/{groupId}")
    public ResponseEntity<RequestResponse> getData(@PathVariable("groupId") String groupId) {
        RequestResponse returnValue = registeredExtensionService.getList(groupId);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/confSummary")
    public ResponseEntity<RequestResponse> getActiveData() {
        // The body holds one summary entry per department; the service explains how departments
        // that repeat are reduced to one entry.
        RequestResponse returnValue = registeredExtensionService.getActiveCalls();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
