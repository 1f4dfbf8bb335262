/*
 * Exposes create, update, delete and filtered-list operations for location types as POST endpoints
 * under /api/v2/locationType. Each handler passes its JSON body to LocationTypeService and turns
 * the returned RequestResponse into an HTTP reply. A status equal to Constants.Error.OK gives 200,
 * and any other status gives 400 with the same body, so the status the service sets decides
 * success rather than an exception.
 */
package com.welrozo.service.telemetry.coralnms.locationType.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.coralnms.locationType.model.LocationTypeModel;
import com.welrozo.service.telemetry.coralnms.locationType.service.LocationTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/locationType")
@RestController
public class LocationTypeController {

    /**
     * Field injection means Spring sets this after construction, so a controller built by hand
     * with new has a null service.
     */
    @Autowired
    LocationTypeService locationTypeService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody LocationTypeModel data) {
        RequestResponse returnValue = locationTypeService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }

    /**
     * This is a partial update. The body must carry the id of an existing row, and fields left
     * unset keep their stored values as LocationTypeService.updateById decides. An unknown id
     * comes back as RECORDS_NOT_FOUND, which this handler returns as 400.
     */
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody LocationTypeModel data) {
        RequestResponse returnValue = locationTypeService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }

    }


    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        RequestResponse returnValue = locationTypeService.deleteLocationTypeById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    /**
     * The response data is a SearchResponse holding one page of entities plus page and record
     * totals. A page size of 0 in the request is replaced by 10 in the service.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getAllLocationTypeByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = locationTypeService.getAllLocationTypeByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

}
