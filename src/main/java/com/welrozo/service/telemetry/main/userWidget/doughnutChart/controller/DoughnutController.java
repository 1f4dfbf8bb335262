/*
 * Exposes POST endpoints under /api/v2/doughnut that create, update, delete and list doughnut
 * chart widgets by handing each request body to DoughnutChartService. Every endpoint returns the
 * service's RequestResponse unchanged as the body, with HTTP 200 when its status equals
 * Constants.Error.OK and HTTP 400 for any other status. Only create and list receive the caller's
 * Principal. Update and delete rely on the service, which reads the authenticated name from the
 * security context to check ownership.
 */
package com.welrozo.service.telemetry.main.userWidget.doughnutChart.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.doughnutChart.model.DoughnutModel;
import com.welrozo.service.telemetry.main.userWidget.doughnutChart.service.DoughnutChartService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/doughnut")
@RestController
public class DoughnutController {

    @Autowired
    DoughnutChartService doughnutService;

    /**
     * The caller's name from Principal becomes the widget's createdBy, and on success the response
     * data is the widget's newly generated UUID.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody DoughnutModel data, Principal principal) {
        RequestResponse returnValue = doughnutService.createData(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Fields left null in the body keep their stored values, and an id that does not exist or
     * belongs to another user gives HTTP 400 with a not-found status.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody DoughnutModel data) {
        RequestResponse returnValue = doughnutService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Deletes the listed ids in order. The request stops with HTTP 400 at the first id that is
     * missing or owned by someone else.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = doughnutService.deleteDoughnutById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllDoughnutByFilter(
            @RequestBody SearchRequest searchRequest, Principal principal) {
        // The caller's name is passed into filter generation together with the search request.
        RequestResponse returnValue = doughnutService.getAllDoughnutByFilter(searchRequest, principal.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
