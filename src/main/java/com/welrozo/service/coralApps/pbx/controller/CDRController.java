/*
 * Exposes two POST endpoints under /api/v2/cdr that take JSON bodies, pass them to CDRService and
 * wrap the returned RequestResponse in an HTTP response. One lists abandoned calls in a time
 * window and the other starts a click-to-call. Each handler sends the same body in every case, and
 * only the status code depends on the result.
 */
package com.welrozo.service.coralApps.pbx.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.coralApps.pbx.model.CDRModel;
import com.welrozo.service.coralApps.pbx.model.CDRRequestModel;
import com.welrozo.service.coralApps.pbx.service.CDRService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/api/v2/cdr")
@RestController
public class CDRController {
    @Autowired
    CDRService cdrService;

    @PostMapping("/listAbandonedCall")
    public ResponseEntity<RequestResponse> getAbandonedData(@RequestBody CDRRequestModel data) {
        RequestResponse returnValue = cdrService.getAbandonedCall(data);
        // A status equal to Constants.Error.OK gives 200 and any other status gives 400, with the
        // service's body unchanged.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }

    @PostMapping("/clickToCall")
    public ResponseEntity<RequestResponse> makeCall(@RequestBody CDRModel data) {
        RequestResponse returnValue = cdrService.clickToCall(data);
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<RequestResponse>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
