/*
 * Exposes alarm-detail operations as POST endpoints under /api/v2/alarmDetail, each passing its
 * body straight to AlarmDetailService and returning the service's RequestResponse unchanged. The
 * HTTP status is chosen only from that response: Constants.Error.OK gives 200, and any other
 * status gives 400 with the same body, so every kind of service-side failure reaches the client as
 * a bad request. The controller holds no state of its own.
 */
package com.welrozo.service.hotel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.hotel.model.AlarmDetailCreateModel;
import com.welrozo.service.hotel.service.AlarmDetailService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/alarmDetail")
public class AlarmDetailController {
    private static final Logger logger = LogManager.getLogger(AlarmDetailController.class);
    @Autowired
    private AlarmDetailService alarmDetailService;


    @PostMapping("/create")
    public ResponseEntity<RequestResponse> createData(@RequestBody AlarmDetailCreateModel data) {
        // Creation calls the service's createAlarmDetail1. The update endpoint below accepts the
        // same AlarmDetailCreateModel, so both share one request shape.
        RequestResponse returnValue = alarmDetailService.createAlarmDetail1(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateData(@RequestBody AlarmDetailCreateModel data) {
        RequestResponse returnValue = alarmDetailService.updateAlarmDetail(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // Deletion takes the id wrapped in an InputIdModel body rather than as a path variable.
        RequestResponse returnValue = alarmDetailService.deleteAlarmDetail(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllAlarmDetails(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = alarmDetailService.getAllAlarmDetails(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            logger.info("Alarm detail list successfully!");
            return ResponseEntity.ok(returnValue);
        } else
            logger.info("failed on getting Alarm detail list!");
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


    @PostMapping("/list/{extType}")
    public ResponseEntity<RequestResponse> getFilterAlarmByPhoneNumber(@PathVariable("extType") String extType,
                                                                       @RequestBody SearchRequest searchRequest) {

        // The path segment is passed as the second argument, after the search request, to the
        // service's phone-number filter.
        RequestResponse returnValue = alarmDetailService.getFilterAlarmByPhoneNumber(searchRequest, extType);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
