/*
 * REST endpoints under /api/v2/table that create, update, delete and list table widgets, all as
 * POST with a JSON body. Each handler hands the body to TableService and maps the returned
 * RequestResponse to HTTP status: 200 when its status equals Constants.Error.OK, otherwise 400
 * with the same body. Create and list read the caller from the injected Principal, while update
 * and delete leave the ownership check to the service.
 */
package com.welrozo.service.telemetry.main.userWidget.table.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.table.model.TableModel;
import com.welrozo.service.telemetry.main.userWidget.table.service.TableService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping({"/api/v2/table"})
@RestController
public class TableController {

    @Autowired
    TableService tableService;

    // The response data on success is the generated uuid of the new widget, not its numeric id.
    @PostMapping({"/create"})
    public ResponseEntity<RequestResponse> create(@RequestBody TableModel data, Principal principal) {
        RequestResponse returnValue = tableService.createData(data, principal);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    @PostMapping({"/update"})
    public ResponseEntity<RequestResponse> updateById(@RequestBody TableModel data) {
        RequestResponse returnValue = tableService.updateById(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    // The body carries a list of ids; a single id that is missing or owned by someone else makes
    // the whole call answer 400.
    @PostMapping({"/delete"})
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = tableService.deleteTableById(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    // Only the caller's name reaches the service, which uses it to build the filter, so the
    // listing is scoped by user there.
    @PostMapping({"/list"})
    public ResponseEntity<RequestResponse> getAllTableByFilter(@RequestBody SearchRequest searchRequest, Principal principal) {
        RequestResponse returnValue = tableService.getAllTableByFilter(searchRequest, principal.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
