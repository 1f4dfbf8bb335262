/*
 * Exposes two body-less POST endpoints under /api/v2/nodeConfiguration that return node data from
 * NodeConfigurationService. Each passes the service's RequestResponse back as 200 when its status
 * equals Constants.Error.OK and as 400 otherwise, with the same body in both cases.
 */
package com.welrozo.service.pbx.nodeConfiguration.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.nodeConfiguration.service.NodeConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/nodeConfiguration")

@RestController
public class NodeConfigurationController {

    @Autowired
    NodeConfigurationService nodeConfigurationService;

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getData() {
        // /list takes no parameters, so its result depends only on what customList assembles on
        // the service side.
        RequestResponse returnValue = nodeConfigurationService.customList();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);

        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    @PostMapping("/serverList")
    public ResponseEntity<RequestResponse> getAllServer() {
        // /serverList delegates to getAllDestinationServer under the same status-to-HTTP mapping.
        RequestResponse returnValue = nodeConfigurationService.getAllDestinationServer();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);

        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
