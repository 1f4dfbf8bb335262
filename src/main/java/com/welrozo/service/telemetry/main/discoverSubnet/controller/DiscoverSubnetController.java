/*
 * Exposes subnet create, update, delete and list as POST endpoints under /api/v2/discoverSubnet,
 * each passing its JSON body straight to DiscoverSubnetService. The controller does no validation
 * and keeps no state besides the injected service. It only maps the service's RequestResponse
 * status to an HTTP code: OK becomes 200 and anything else becomes 400, with the same
 * RequestResponse as the body either way.
 */
package com.welrozo.service.telemetry.main.discoverSubnet.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.InputIdModel;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.discoverSubnet.model.DiscoverSubnetModel;
import com.welrozo.service.telemetry.main.discoverSubnet.service.DiscoverSubnetService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/discoverSubnet")
@RestController
public class DiscoverSubnetController {
    /**
     * Spring injects the service that does all persistence and builds every response body returned
     * here.
     */
    @Autowired
    DiscoverSubnetService discoverSubnetService;

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create(@RequestBody DiscoverSubnetModel data) {
        RequestResponse returnValue = discoverSubnetService.createSubnet(data);
        // The status is compared with equals on the value the service set, so only
        // Constants.Error.OK yields 200.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            // Every non-OK status, such as RECORDS_NOT_FOUND or UNKNOWN_ERROR, is reported as 400
            // rather than a more specific code.
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateById(@RequestBody DiscoverSubnetModel data) {
        // Only non-null fields of the body overwrite the stored record; the id selects which
        // record.
        RequestResponse returnValue = discoverSubnetService.updateById(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/delete")
    public ResponseEntity<RequestResponse> deleteById(@RequestBody InputIdModel id) {
        // The body carries a collection of ids, so one call can delete several subnets.
        RequestResponse returnValue = discoverSubnetService.deleteSubnetById(id);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }

    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getSubnetByFilter(@RequestBody SearchRequest searchRequest) {
        // The SearchRequest supplies filters, sorting and paging, and the returned data is a
        // SearchResponse page.
        RequestResponse returnValue = discoverSubnetService.getSubnetByFilter(searchRequest);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
