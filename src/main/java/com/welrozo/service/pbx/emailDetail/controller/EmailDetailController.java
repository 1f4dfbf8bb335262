/*
 * Exposes POST /api/v2/emailDetail/mailId, which passes the bound CustomEmailDetailModel and the
 * caller's Spring Security Authentication to EmailDetailService.getCustomData. It then converts
 * the resulting status into an HTTP response.
 */
package com.welrozo.service.pbx.emailDetail.controller;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.service.pbx.emailDetail.model.CustomEmailDetailModel;
import com.welrozo.service.pbx.emailDetail.service.EmailDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v2/emailDetail")
public class EmailDetailController {

    @Autowired
    EmailDetailService emailDetailService;

    @PostMapping("/mailId")
    public ResponseEntity<RequestResponse> getCustomData(@RequestBody CustomEmailDetailModel data, Authentication authentication) {
        RequestResponse returnValue = emailDetailService.getCustomData(data, authentication);
        // Only Constants.Error.OK yields 200. Every other status is returned as 400, with the
        // service's body intact.
        if (returnValue.getStatus().equals(Constants.Error.OK)) {
            return ResponseEntity.ok(returnValue);
        }
        return new ResponseEntity<>(returnValue, HttpStatus.BAD_REQUEST);
    }
}
