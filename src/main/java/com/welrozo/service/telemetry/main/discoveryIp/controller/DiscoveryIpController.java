/*
 * Exposes three POST endpoints under /api/v2/discoverIp that hand their request bodies to
 * DiscoveryIpService and turn its RequestResponse into HTTP. A status equal to Constants.Error.OK
 * yields 200; any other status returns the same body with 400.
 */
package com.welrozo.service.telemetry.main.discoveryIp.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.SearchRequest;
import com.welrozo.service.telemetry.main.discoveryIp.model.DiscoveryIpModel;
import com.welrozo.service.telemetry.main.discoveryIp.model.IpListModel;
import com.welrozo.service.telemetry.main.discoveryIp.service.DiscoveryIpService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v2/discoverIp")
public class DiscoveryIpController {
    /**
     * Injected by Spring and shared by all three handlers; the controller keeps no other state.
     */
    @Autowired
    private DiscoveryIpService discoveryService;

    /**
     * The JSON body is bound to SearchRequest and passed on unchanged, so all filtering happens in
     * the service.
     */
    @PostMapping("/list")
    public ResponseEntity<RequestResponse> getDiscoveryIpByFilter(@RequestBody SearchRequest searchRequest) {
        RequestResponse returnValue = discoveryService.getDiscoveryIpByFilter(searchRequest);
        // This needs a non-null status, because equals is called on it.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
    @PostMapping("/update")
    public ResponseEntity<RequestResponse> updateIsFalse(@RequestBody IpListModel dto){
        // Only the IP list is taken from the body; this handler ignores any other fields of
        // IpListModel.
        RequestResponse returnValue =discoveryService.updateIsFalse(dto.getIpList());
            if (returnValue.getStatus().equals(Constants.Error.OK)) {
                return ResponseEntity.ok(returnValue);
            } else {
                return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
            }

    }

    @PostMapping("/create")
    public ResponseEntity<RequestResponse> create (@RequestBody DiscoveryIpModel data){
        // The whole model goes to createData unchanged.
        RequestResponse returnValue= discoveryService.createData(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        } else {
            return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
        }
    }
}
