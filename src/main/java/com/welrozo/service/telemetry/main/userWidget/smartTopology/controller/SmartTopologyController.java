/*
 * Exposes POST endpoints under /api/v2/smartTopology that create, update, delete and list smart
 * topology widgets. Each handler passes its request body to SmartTopologyService and converts the
 * returned RequestResponse into HTTP: status Constants.Error.OK gives 200, and any other status
 * gives 400 with the same body. Create and list pass on the caller's Principal. Update and delete
 * do not, and the service checks ownership against the name in the security context instead.
 */
package com.welrozo.service.telemetry.main.userWidget.smartTopology.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.userWidget.smartTopology.model.SmartTopologyModel;
import com.welrozo.service.telemetry.main.userWidget.smartTopology.service.SmartTopologyService;

import java.security.Principal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/smartTopology")
@RestController
public class SmartTopologyController {

    /**
     * Injected service that does every lookup, ownership check and write; the controller only maps
     * its results to HTTP codes.
     */
    @Autowired
    SmartTopologyService smartTopologyService;

    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> create(@RequestBody SmartTopologyModel data, Principal principal) {
        // The Principal supplies the creator name stored on the new widget; any uuid, createdBy or
        // createdOn sent in the body is ignored.
        RequestResponse returnValue = smartTopologyService.createData(data, principal);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody SmartTopologyModel data) {
        // No principal is passed here; the service updates a widget only when its createdBy
        // matches the authenticated name, and otherwise returns not-found, which becomes a 400.
        RequestResponse returnValue = smartTopologyService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // The body carries a list of integer ids; the first id that is missing or owned by another
        // user ends the call with a not-found result.
        RequestResponse returnValue = smartTopologyService.deleteSmartTopologyById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping(value = "/list")
    public ResponseEntity<RequestResponse> getAllSmartTopologyByFilter(@RequestBody SearchRequest searchRequest,Principal principal)
    {
        // Only the user name is passed on, and the service builds its query filter from it
        // together with the search request.
        RequestResponse returnValue = smartTopologyService.getAllSmartTopologyByFilter(searchRequest, principal.getName());
        if (returnValue.getStatus().equals(Constants.Error.OK))
        {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
