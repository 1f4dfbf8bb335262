/*
 * Routes POST requests under /api/v2/controlRluServer to ControlRluServerService for create, list,
 * update, delete, listAll and getIp. Each handler passes its input straight to one service method
 * and applies the same mapping: a RequestResponse whose status equals Constants.Error.OK is sent
 * as 200, and any other status as 400 with the same body. No validation or state is kept in this
 * class.
 */
package com.welrozo.service.pbx.controlRluServer.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.controlRluServer.model.ControlRluServerCreateModel;
import com.welrozo.service.pbx.controlRluServer.service.ControlRluServerService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/controlRluServer")
@RestController
public class ControlRluServerController {

    private static final Logger logger = LogManager.getLogger(ControlRluServerController.class);

    @Autowired
    ControlRluServerService controlRluServerService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody ControlRluServerCreateModel data) {
        // The JSON body is bound to ControlRluServerCreateModel, so fields absent from the request
        // are null when handed to the service.
        RequestResponse returnValue = controlRluServerService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        // Filtering is defined by the SearchRequest body; this layer passes it on without
        // inspecting it.
        RequestResponse returnValue = controlRluServerService.getAllByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody ControlRluServerCreateModel data) {
        // Update takes the same model as create, which includes the id field.
        RequestResponse returnValue = controlRluServerService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // The identifier arrives wrapped in an InputIdModel request body rather than as a path or
        // query parameter.
        RequestResponse returnValue = controlRluServerService.deleteById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> GetAllData() {
        // Mapped to POST even though it reads no request body.
        RequestResponse returnValue = controlRluServerService.getAllControlRluServer();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/getIp")
    public ResponseEntity<RequestResponse> getIP() {
        // Also POST with no body; whatever the service returns for the lookup goes back as the
        // response body.
        RequestResponse returnValue = controlRluServerService.getIP();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
