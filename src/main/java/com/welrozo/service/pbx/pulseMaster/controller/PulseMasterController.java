/*
 * Exposes pulse master create, update, delete and filtered-list operations as POST endpoints under
 * one base path, each taking a JSON body. Every handler passes its body straight to the service
 * and only translates the outcome. A RequestResponse whose status equals Constants.Error.OK goes
 * back with HTTP 200. Any other status, including records not found, goes back unchanged with HTTP
 * 400. No validation or state lives here; the injected service does all the work.
 */
package com.welrozo.service.pbx.pulseMaster.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.pbx.pulseMaster.model.PulseMasterModel;
import com.welrozo.service.pbx.pulseMaster.service.PulseMasterService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/pulseMaster")
@RestController
public class PulseMasterController {

    @Autowired
    private PulseMasterService pulseMasterService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> addPulseMaster(@RequestBody PulseMasterModel data) {
        RequestResponse returnValue = pulseMasterService.addPulseMaster(data);

        // The constant is on the left of equals, so a null status takes the 400 branch rather than
        // throwing.
        if (Constants.Error.OK.equals(returnValue.getStatus())) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updatePulseMaster(@RequestBody PulseMasterModel data) {
        RequestResponse returnValue = pulseMasterService.updatePulseMaster(data);

        if (Constants.Error.OK.equals(returnValue.getStatus())) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * Takes an id model rather than a single id, so one call can remove several records, and the
     * service removes none of them if any id is missing.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deletePulseMasterById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = pulseMasterService.deletePulseMasterById(id);

        if (Constants.Error.OK.equals(returnValue.getStatus())) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/filteredList")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = pulseMasterService.getAllPulseMasterByFilter(searchRequest);

        if (Constants.Error.OK.equals(returnValue.getStatus())) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
