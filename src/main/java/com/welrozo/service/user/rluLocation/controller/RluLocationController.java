/*
 * Exposes a POST endpoint that asks the service to resolve the stored domains and maps its status
 * onto HTTP: OK becomes 200 with the body, and any other status becomes 400 with the same body.
 */
package com.welrozo.service.user.rluLocation.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.user.rluLocation.service.RluLocationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/rluLocation")
@RestController
public class RluLocationController {


    @Autowired
    RluLocationService rluLocationService;

    @PostMapping("/getIp")
    public ResponseEntity<RequestResponse> getIP() {
        // The service runs one ping per stored domain, waiting up to three seconds each, so this
        // call blocks until every ping has finished or timed out.
        RequestResponse returnValue = rluLocationService.getIP();
        if (returnValue.getStatus().equals(Constants.Error.OK))
            return ResponseEntity.ok(returnValue);
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
