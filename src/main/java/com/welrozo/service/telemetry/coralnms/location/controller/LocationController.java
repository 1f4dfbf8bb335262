/*
 * Serves location records over HTTP under /api/v2/location, and every route is mapped to POST,
 * including reads, lists and deletes. Each handler passes its input straight to LocationService
 * and looks only at the status of the RequestResponse it gets back. Constants.Error.OK yields 200,
 * and any other status yields 400. The service's body is returned unchanged in both cases, so
 * callers see its message either way. The controller holds no state beyond the injected service.
 */
package com.welrozo.service.telemetry.coralnms.location.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.location.model.LocationModel;
import com.welrozo.service.telemetry.coralnms.location.service.LocationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/location")
@RestController
public class LocationController {
    /**
     * Spring injects this into the field; every handler calls it, and none checks it for null.
     */
    @Autowired LocationService locationService;

    /**
     * Binds the whole JSON body to LocationModel and forwards it as is; the controller itself
     * checks no field, not even id or uuid.
     */
    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody LocationModel data){
        RequestResponse returnValue =  locationService.createLocation(data);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
    }

    /**
     * The id comes from the URL path rather than a body, although the route is POST; Spring
     * rejects a path segment that is not an integer before this method runs.
     */
    @PostMapping("/read/{id}")
    public ResponseEntity<RequestResponse> readById(@PathVariable("id") Integer id){
        RequestResponse returnValue =  locationService.getById(id);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody LocationModel data){
        RequestResponse returnValue =  locationService.updateById(data);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
    }

    /**
     * Unlike read, the id to delete arrives wrapped in an InputIdModel JSON body and is handed to
     * the service whole.
     */
    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id){
        RequestResponse returnValue =  locationService.deleteLocation(id);
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
    }

    /**
     * The service alone interprets the criteria in SearchRequest; this handler only maps the
     * resulting status to 200 or 400.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getLocationByFilter(@RequestBody SearchRequest searchRequest) {
         RequestResponse returnValue = locationService.getLocationByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    /**
     * Takes no input, so the result and any error status depend entirely on the service.
     */
    @PostMapping("/dropdown/list")
    public ResponseEntity<RequestResponse> getAllParentId(){
        RequestResponse returnValue =  locationService.getAllParentId();
        if(returnValue.getStatus().equals(Constants.Error.OK)){
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue,HttpStatus.BAD_REQUEST);
    }
}
