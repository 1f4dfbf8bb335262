/*
 * Exposes POST endpoints under /api/v2/shift that pass request bodies straight to ShiftService for
 * creating, updating, deleting and listing shifts by filter. Each handler turns the service's
 * RequestResponse into HTTP the same way: a status equal to Constants.Error.OK gives 200 with the
 * body, and any other status gives 400 with the same body. The controller keeps no state of its
 * own beyond the injected service and a logger.
 */
package com.welrozo.service.coralApps.callcenter.shift.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.coralApps.callcenter.shift.model.ShiftModel;
import com.welrozo.service.coralApps.callcenter.shift.service.ShiftService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/shift")
public class ShiftController {

    private static final Logger logger = LogManager.getLogger(ShiftController.class);

    /**
     * Spring field injection; every handler calls this service, so the controller cannot work
     * without a ShiftService bean in the context.
     */
    @Autowired
    private ShiftService shiftService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody ShiftModel data) {

        // Validation and persistence happen in the service; the JSON body is bound to ShiftModel
        // fields by name.
        RequestResponse returnValue = shiftService.createShift(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            // The failed RequestResponse is still sent as the body, so the client receives the
            // service's status and details along with the 400.
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateData(@RequestBody ShiftModel data) {

        RequestResponse returnValue = shiftService.updateShift(data);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {

        // Delete takes only an id wrapper rather than a full ShiftModel.
        RequestResponse returnValue = shiftService.deleteShift(id);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * POST is used for listing so the SearchRequest filter travels in the request body.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {

        RequestResponse returnValue = shiftService.getAllByFilter(searchRequest);

        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("queueTL list successfully!");
            return ResponseEntity.ok(returnValue);
        } else {
            logger.info("failed on getting queueTL list!");
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
