/*
 * Exposes device model create, update, delete, filtered listing and full listing as POST endpoints
 * under one base path. Each handler passes the request body straight to DeviceModelService. It
 * then maps the service's RequestResponse to HTTP 200 when its status equals Constants.Error.OK,
 * and to HTTP 400 with the same body otherwise. The handlers keep no state of their own, so any
 * call order works.
 */
package com.welrozo.service.telemetry.main.deviceModel.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.deviceModel.model.DeviceDataModel;
import com.welrozo.service.telemetry.main.deviceModel.service.DeviceModelService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/deviceModel")
@RestController
public class DeviceModelController {

    @Autowired
    DeviceModelService deviceModelService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody DeviceDataModel data) {
        RequestResponse returnValue = deviceModelService.createData(data);
        // The status is compared with equals on the returned object. This expects the service to
        // always set a status.
        if (returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        // Every non-OK status becomes 400, whatever the service reported. That includes
        // RECORDS_NOT_FOUND and the catch-all error status from create.
        return new ResponseEntity(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody DeviceDataModel data){
        RequestResponse returnValue = deviceModelService.updateById(data);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue,HttpStatus.BAD_REQUEST);
    }

    /**
     * The body carries a list of integer ids, not a single id. The service deletes them one by
     * one.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = deviceModelService.deleteById(id);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
       return new ResponseEntity(returnValue,HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = deviceModelService.getAllByFilter(searchRequest);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue,HttpStatus.BAD_REQUEST);
    }
    /**
     * This endpoint takes no body. It returns every device model without paging, unlike /list.
     */
    @PostMapping("/listAll")
    public ResponseEntity<RequestResponse> getAll() {
        RequestResponse returnValue = deviceModelService.getAll();
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity(returnValue,HttpStatus.BAD_REQUEST);
    }
}
