/*
 * Exposes dashboard widget create, update, delete, list-all and filtered-list operations as POST
 * endpoints under /api/v2/dashboardWidget, including the read operations. Each handler passes its
 * request body to DashboardWidgetService and maps the returned RequestResponse to HTTP. A status
 * equal to Constants.Error.OK gives 200, and any other status gives 400 with the same body. Only
 * create forwards the caller's Principal; the other handlers carry no user identity to the
 * service.
 */
package com.welrozo.service.telemetry.coralnms.widget.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.widget.model.DashboardWidgetModel;
import com.welrozo.service.telemetry.coralnms.widget.service.DashboardWidgetService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/dashboardWidget")
@RestController
public class DashboardWidgetController {

    /**
     * Spring injects this field, and the service is the only collaborator. It decides success or
     * failure for every endpoint here.
     */
    @Autowired
    DashboardWidgetService dashboardWidgetService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody DashboardWidgetModel data, Principal principal) {
        RequestResponse returnValue = dashboardWidgetService.create(data, principal);
        // The status is compared with equals, so a null status throws NullPointerException here
        // instead of producing 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        // The error response carries the same RequestResponse shape as success, so clients read
        // the outcome from one body type either way.
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> update(@RequestBody DashboardWidgetModel data) {
        // Update calls updateById with only the posted model, so whatever identifies the record to
        // change must come from inside that model.
        RequestResponse returnValue = dashboardWidgetService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Deletion is a POST with the id wrapped in an InputIdModel body, not a DELETE with a path
     * variable.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = dashboardWidgetService.deleteById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no body and no filters, and returns whatever getAll places in the response.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = dashboardWidgetService.getAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getList(@RequestBody SearchRequest searchRequest) {
        // The search criteria in SearchRequest pass unchanged to getFilteredList; this handler
        // only maps the resulting status.
        RequestResponse returnValue = dashboardWidgetService.getFilteredList(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

}
