/*
 * Exposes alarm-type maintenance as POST endpoints under /api/v2/alarmType, delegating each one to
 * AlarmTypeService. A Constants.Error.OK status maps to 200, and anything else maps to 400 with
 * the same RequestResponse body. /list runs a search described by a SearchRequest body, while
 * /listAll takes no body and returns whatever listAllAlarmTypes gives.
 */
package com.welrozo.service.hotel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.hotel.model.AlarmTypeCreateModel;
import com.welrozo.service.hotel.service.AlarmTypeService;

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
@RequestMapping("/api/v2/alarmType")
public class AlarmTypeController {
    private static final Logger logger = LogManager.getLogger(AlarmTypeController.class);
    @Autowired
    private AlarmTypeService alarmTypeService;


    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody AlarmTypeCreateModel data) {
        RequestResponse returnValue = alarmTypeService.createAlarmType(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateData(@RequestBody AlarmTypeCreateModel data) {
        // Update takes only the create model type, so the record to change must be identified by a
        // field inside that body.
        RequestResponse returnValue = alarmTypeService.updateAlarmType(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = alarmTypeService.deleteAlarmType(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllExtensionView(@RequestBody SearchRequest searchRequest) {
        // The filtered list comes from the service's getAllRoomExtension, with the SearchRequest
        // as its only input, so whatever filtering applies is decided there.
        RequestResponse returnValue = alarmTypeService.getAllRoomExtension(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("Code list successfully!");
            return ResponseEntity.ok(returnValue);
        } else
            logger.info("failed on getting code list!");
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        // No request body is read, so a POST with an empty body is accepted.
        RequestResponse returnValue = alarmTypeService.listAllAlarmTypes();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
