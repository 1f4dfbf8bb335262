/*
 * Exposes a POST endpoint that hands a broadcast request and the caller's authentication to the
 * service, then turns the returned status into an HTTP code: OK becomes 200 and anything else 400.
 * The response body is the same either way.
 */
package com.welrozo.service.billing.main.broadcastMessageDetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.billing.main.broadcastMessageDetail.model.BroadcastMessageDetailModel;
import com.welrozo.service.billing.main.broadcastMessageDetail.service.BroadcastMessageDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping(value = "/api/v2/broadcastMessageDetail")
@RestController
public class BroadcastMessageDetailController {

    @Autowired
    BroadcastMessageDetailService broadcastMessageDetailService;

    @PostMapping(value = "/create")
    public ResponseEntity<RequestResponse> broadcastMessageDetail(@RequestBody BroadcastMessageDetailModel data,
                                                                  Authentication authentication) {
        RequestResponse returnValue =broadcastMessageDetailService.broadCastMessage(data, authentication);
        // The service reports failure through the status in the body rather than by throwing. This
        // check is what turns an unknown destination user or a failed save into a 400.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }

}
