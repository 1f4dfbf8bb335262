/*
 * Serves one POST endpoint that fetches channel call data from the channels service and returns
 * that service's RequestResponse as the body, with HTTP 200 when its status matches
 * Constants.Error.OK and 400 for any other status.
 */
package com.welrozo.service.billing.main.channels.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.channels.service.ChannelsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/channels")
@RestController
public class ChannelsController {
    @Autowired
    ChannelsService channelsService;


    @PostMapping("/getCallData")
    public ResponseEntity<RequestResponse>getChannelsData(){
        RequestResponse returnValue = channelsService.getChannelsData();
        // The same body is sent back in both branches; only the HTTP code depends on the status.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
