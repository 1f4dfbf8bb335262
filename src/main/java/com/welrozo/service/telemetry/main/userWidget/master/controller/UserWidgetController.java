/*
 * Exposes the user-widget operations as POST endpoints under /api/v2/userWidget, each handing its
 * JSON body to UserWidgetService and returning the service's RequestResponse unchanged. Every
 * handler applies the same mapping: a status equal to Constants.Error.OK yields HTTP 200, and any
 * other status yields HTTP 400, including not-found and duplicate-code results. Create and update
 * pass the caller's Principal so the service can stamp or check ownership, while list passes only
 * the principal's name.
 */
package com.welrozo.service.telemetry.main.userWidget.master.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.master.model.UserWidgetModel;
import com.welrozo.service.telemetry.main.userWidget.master.service.UserWidgetService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/userWidget")
@RestController
public class UserWidgetController {

    @Autowired
    UserWidgetService userWidgetService;

    /**
     * On success the response carries the new widget's UUID in its data field.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody UserWidgetModel data, Principal principal) {
        RequestResponse returnValue = userWidgetService.createData(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody UserWidgetModel data, Principal principal) {
        RequestResponse returnValue = userWidgetService.updateById(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = userWidgetService.deleteUserWidgetById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllLineChartByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = userWidgetService.getAllUserWidgetByFilter(searchRequest, principal.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
