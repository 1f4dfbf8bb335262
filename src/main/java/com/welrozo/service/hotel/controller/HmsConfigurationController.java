/*
 * Exposes hotel-management configuration as POST endpoints under /api/v2/hmsConfig, delegating to
 * HmsConfigService. It answers 200 when the returned status is Constants.Error.OK and 400
 * otherwise, with the service's RequestResponse as the body either way.
 */
package com.welrozo.service.hotel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.service.hotel.model.HmsConfigModel;
import com.welrozo.service.hotel.service.HmsConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/hmsConfig")
public class HmsConfigurationController {


    @Autowired
    private HmsConfigService hmsConfigService;


    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAllHotelConfig() {
        // Takes no request body; the full list comes from listAll.
        RequestResponse returnValue = hmsConfigService.listAll();
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> updateData(@RequestBody HmsConfigModel data) {
        RequestResponse returnValue = hmsConfigService.saveOrUpdateHmsConfiguration(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // Deletion takes the id inside an InputIdModel body, matching the other controllers'
        // delete endpoints.
        RequestResponse returnValue = hmsConfigService.deleteHmsConfig(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else
            return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }


}
